/*
 * Collects device helpers for an Android app: unit conversion, status-bar styling, URL and HTML
 * string building, reflective vendor probes for notches and system properties, screen
 * measurements, and a click throttle. Most helpers are independent and keep no state. The
 * exception is lastClickTime, which every click check reads and writes. Several probes reach
 * hidden platform or vendor APIs through reflection, catch failures, and return a fallback such as
 * 0, 0.0 or false. The status-bar helpers all change the same decorView systemUiVisibility, so the
 * order in which they are called matters.
 */
package rs.dhb.manager.Utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorInt
import com.orhanobut.logger.Logger
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.utils.ScreenUtil
import com.zenvidex.dhbplugin.util.ToastUtil
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.BigDecimal
import java.util.Locale
import java.util.UUID

object DeviceUtils {
    const val SMALL_PADDING = 8
    const val DEFAULT_PADDING = 32 // 默认的间距
    /**
     * Shared by every caller in the process, so the throttle is global rather than per view; the
     * initial 0 makes the first click always pass.
     */
    private var lastClickTime: Long = 0

    /**
     * 小米判断
     *
     * @return
     */
    val isXiaomi: Boolean
        get() = "Xiaomi" == Build.MANUFACTURER

    /**
     * 是否为快速点击
     *
     * @param withinMs 快速点击的时间阈值
     * @return
     */
    @JvmStatic
    @JvmOverloads
    fun isFastDoubleClickWithin(withinMs: Long = 500): Boolean {
        // Only an accepted click moves lastClickTime, so a burst of taps is measured against the
        // last accepted one. With an accepted click at 1000 and the default 500, a tap at 1300
        // gives 300 and is rejected; a tap at 1600 gives 600 and passes.
        val time = System.currentTimeMillis()
        val internal = time - lastClickTime
        // An interval of 0 (two calls in the same millisecond) falls outside 1 until withinMs and
        // counts as a normal click.
        if (internal in 1..<withinMs) {
            Logger.d("isFastDoubleClick: $internal")
            ToastUtil.show("太快了，请稍后再试")
            return true
        }
        lastClickTime = time
        return false
    }

    /**
     * Reading this property is not side-effect free: it may show a toast and update lastClickTime.
     */
    @JvmStatic
    val isFastDoubleClick: Boolean
        get() = isFastDoubleClickWithin()

    /**
     * dp转px
     *
     * @param context context
     * @param dpValue dp
     * @return int - px
     */
    fun dipToPx(context: Context, dpValue: Float): Int {
        // Truncates toward zero, unlike dpToPx, which rounds: at density 2.625, 3dp gives 7.875,
        // which becomes 7 here and 8 in dpToPx.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpValue,
            context.resources.displayMetrics
        ).toInt()
    }

    fun dpToPx(context: Context, dpValue: Float): Int {
        return (context.resources.displayMetrics.density * dpValue + 0.5f).toInt()
    }


    /**
     * sp转px（根据字体比例适配的）。
     *
     * @param context 上下文
     * @param spValue sp
     * @return int - px
     */
    fun spToPx(context: Context, spValue: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, spValue,
            context.resources.displayMetrics
        ).toInt()
    }


    /**
     * @param context  当前视图的上下文
     * @param fontSize 字体大小，单位sp
     * @return px
     */
    fun spToPxByDensity(context: Context, fontSize: Float): Int {
        // scaledDensity already includes the user's font scale; at 3.0, 14sp gives 42 + 0.5 =
        // 42.5, which truncates to 42.
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (fontSize * fontScale + 0.5f).toInt()
    }

    /**
     * 设置顶部状态栏颜色(沉浸式)
     *
     * @param activity
     * @param color
     */
    fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        }
    }

    /**
     * 设置状态栏图标为深色或浅色（含小米、魅族特定的设置方式）
     *
     * @param activity
     * @param dark
     */
    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) {
        val window = activity.window
        // 小米状态栏系统图标设置
        try {
            // Each of the three blocks runs on its own, so a missing vendor class only logs a
            // stack trace and the later steps still run.
            val clazz: Class<*> = window.javaClass
            val layoutParams =
                Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field =
                layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val darkModeFlag = field.getInt(layoutParams)
            // setExtraFlags takes a value and a mask: passing the flag as both sets it, and
            // passing 0 with the flag as mask clears only that bit.
            val extraFlagField =
                clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            if (dark) {
                //黑色字体
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag)
            } else {
                //清除黑色字体
                extraFlagField.invoke(window, 0, darkModeFlag)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 魅族状态栏设置
        try {
            val lp = window.attributes
            val darkFlag = WindowManager.LayoutParams::class.java
                .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java
                .getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            val bit = darkFlag.getInt(null)
            // Sets or clears only the dark-icon bit and keeps the other bits in meizuFlags.
            var value = meizuFlags.getInt(lp)
            if (dark) {
                value = value or bit
            } else {
                value = value and bit.inv()
            }
            meizuFlags.setInt(lp, value)
            // The changed params only reach the window once they are passed back through
            // setAttributes.
            window.setAttributes(lp)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 解决Android M版本上面的解决方案
        if (dark) {
            // The light-status-bar flag asks for dark icons; this step runs on every device,
            // whatever the vendor steps did.
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * 沉浸式状态栏设置
     *
     * @param activity   当前Activity
     * @param yesorNo    是否让内容布局延伸到状态栏下方
     * @param statuscolor 状态栏颜色，默认透明
     */
    @JvmOverloads
    fun setStatusBarStyle(activity: Activity, yesorNo: Boolean = true, @ColorInt statuscolor: Int = Color.TRANSPARENT) {
        // Assigning systemUiVisibility replaces every flag, including the light-status-bar bit
        // from setStatusBarDarkMode, so call that method after this one.
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (yesorNo) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statuscolor
    }

    /**
     * Same as setStatusBarStyle, with the colour fixed to transparent.
     */
    fun setStatusBarIconStyle(activity: Activity, yesorNo: Boolean) {
        setStatusBarStyle(activity, yesorNo, Color.TRANSPARENT)
    }

    /**
     * Restores the default: content laid out under a transparent status bar.
     */
    fun resetStatusBarStyle(activity: Activity) {
        setStatusBarStyle(activity)
    }

    /**
     * 在URL后面增加参数：URL含有“#”时直接拼接 key=value，
     * 否则在不含 dateTime 参数时追加 dateTime=value。
     *
     * @param url   原URL字符串
     * @param key   添加的参数Key名称
     * @param value 添加的参数Key对应的值
     * @return 添加完参数以后的URL字符串
     */
    fun appendUrlParameter(url: String, key: String?, value: String?): String {
        // With '#' the pair is joined as raw text: page#/a?x=1 with t and 9 gives page#/a?x=1&t=9.
        // A null key or value is written as null.
        if (TextUtils.isEmpty(url)) {
            return url
        }
        if (url.contains("#")) {
            // 兼容顺序错乱问题
            return StringBuilder(url).append("&").append(key).append("=").append(value).toString()
        }
        val builder = Uri.parse(url).buildUpon()
        // Any occurrence of dateTime in the text, even inside another parameter, skips the append;
        // otherwise page?x=1 with value 9 gives page?x=1&dateTime=9, encoded by the Uri builder.
        if (!url.contains("dateTime")) {
            builder.appendQueryParameter("dateTime", value)
        }
        return builder.toString()
    }

    /**
     * Shows content in contentView when a rough width estimate fits beside the title, and in
     * hintView otherwise. If either nullable view is null, nothing changes, hintView included.
     */
    fun updateTextVisibility(
        titleView: TextView?,
        contentView: TextView?,
        hintView: TextView,
        content: String
    ) {
        if (titleView == null || contentView == null) {
            return
        }

        if (TextUtils.isEmpty(content)) {
            contentView.visibility = View.VISIBLE
            hintView.visibility = View.GONE
            contentView.text = ""
            return
        }

        // 按字号估算文本宽度，判断标题右侧剩余宽度是否足够
        if (ScreenUtil.screenWidth - titleView.width >= contentView.textSize * content.length) {
            // 文本可以完全显示
            contentView.visibility = View.VISIBLE
            hintView.visibility = View.GONE
            contentView.text = content
        } else {
            // Width is estimated as textSize × character count: with a 1080 screen, a 300 title
            // and textSize 42, 18 characters (756) fit the 780 left, but 19 characters (798) land
            // here.
            contentView.visibility = View.GONE
            hintView.visibility = View.VISIBLE
            hintView.text = content
        }
    }

    /**
     * Creates beanClass with its no-arg constructor and calls the public setter for each declared
     * field that has a non-null map entry. The setter must take exactly the field's type. Any
     * exception ends the loop: the method returns the partly filled object, or null if
     * construction failed. The cast to T is unchecked.
     */
    fun <T> mapToBean(beanClass: Class<*>, map: Map<String, Any>): T? {
        var obj: Any? = null

        try {
            obj = beanClass.newInstance()
            val fields = beanClass.declaredFields
            for (field in fields) {
                val varName = field.name
                if (map[varName] == null) {
                    continue
                } else {
                    val type = field.type
                    println("typeC:$type")
                    val method: Method =
                        beanClass.getMethod(toSetterName(varName), field.type)
                    if (toSetterName(varName) == method.getName()) {
                        method.invoke(obj, map[varName])
                    }
                }
            }
        } catch (e: Exception) {
            println("map 转化为bean的时候出现异常:$e")
        }

        return obj as T?
    }

    /**
     * For example, userName becomes setUserName; the first character is used as a regex that
     * matches itself at index 0.
     */
    private fun toSetterName(varName: String): String {
        val firstLetter = varName.substring(0, 1)
        return "set" + firstLetter.toRegex()
            .replaceFirst(varName, firstLetter.uppercase(Locale.getDefault()))
    }

    val screenMetrics: DisplayMetrics
        get() {
            // Reads metrics through the application's WindowManager, not an Activity's.
            val wm = DhbApplication.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            wm.getDefaultDisplay().getMetrics(dm)
            return dm
        }

    /**
     * 获取图片大小
     *
     * @param path 图片路径
     * @return [宽度，长度]
     */
    fun getImageSize(path: String?): IntArray {
        val options = BitmapFactory.Options()
        // Only the image header is decoded, so no bitmap is allocated; if decoding fails, both
        // values are typically -1.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }

    /**
     * 获取系统属性（仅小米设备，其他设备返回0）
     *
     * @param key
     * @return
     */
    fun getSystemPropertyInt(key: String?, activity: Activity): Int {
        // Non-Xiaomi devices and any caught reflection failure both return 0. On Xiaomi a null key
        // throws at key!!, and none of the catches handles that exception.
        var brand = 0
        if (isXiaomi) {
            try {
                val systemProperties =
                    activity.classLoader.loadClass("android.os.SystemProperties")
                val getter = systemProperties.getMethod(
                    "getInt",
                    String::class.java, Int::class.javaPrimitiveType
                )
                // getInt is static, so the receiver passed to invoke is ignored; 0 is the default
                // for an unknown key.
                brand = getter.invoke(systemProperties, key!!, 0) as Int
            } catch (e1: ClassNotFoundException) {
                e1.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }

        return brand
    }

    /**
     * 获取屏幕尺寸
     *
     * @param context
     * @return 尺寸(寸)
     */
    fun getScreenInches(context: Activity): Double {
        try {
            // 屏幕实际宽度（像素个数）
            var realWidth = 0
            // 屏幕实际高度（像素个数）
            var realHeight = 0
            val display = context.windowManager.defaultDisplay
            val dm = DisplayMetrics()
            display.getMetrics(dm)

            // Prefers the full physical size, including system bars, and falls back to the hidden
            // raw getters, then to the usable area.
            if (Build.VERSION.SDK_INT >= 17) {
                val realSize = Point()
                display.getRealSize(realSize)
                realWidth = realSize.x
                realHeight = realSize.y
            } else if (Build.VERSION.SDK_INT < 17 && Build.VERSION.SDK_INT >= 14) {
                val mGetRawH =
                    Display::class.java.getMethod("getRawHeight")
                val mGetRawW =
                    Display::class.java.getMethod("getRawWidth")
                realWidth =
                    mGetRawW.invoke(display) as Int
                realHeight =
                    mGetRawH.invoke(display) as Int
            } else {
                realWidth = dm.widthPixels
                realHeight = dm.heightPixels
            }
            // 大小(英寸)
            val diagonalPixels = Math.sqrt(
                (realWidth / dm.xdpi
                        * (realWidth / dm.xdpi) + realHeight / dm.ydpi
                        * (realHeight / dm.ydpi)).toDouble()
            )
            // The diagonal is √((w/xdpi)² + (h/ydpi)²): 1080×2340 at 400 dpi gives √(2.7² + 5.85²)
            // ≈ 6.443, which rounds to 6.4. Any exception returns 0.0.
            return roundScale(diagonalPixels, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0.0
    }

    private fun roundScale(value: Double, places: Int): Double {
        // BigDecimal(double) keeps the exact binary value before HALF_UP rounding; 2.25 is exact
        // and becomes 2.3.
        return BigDecimal(value).setScale(places, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 自定义颜色
     *
     * @param string 要修改的字符串
     * @param color  要设置的颜色
     * @return
     */
    fun colorizeText(string: String?, color: String?): String {
        // Builds an HTML fragment without escaping; a null argument is written as null by %s.
        return String.format("<font color='%s'>%s</font>", color, string)
    }

    /**
     * 高亮某关键字(默认蓝色)
     *
     * @param head    要放在高亮字符前的字符
     * @param key     要设置的字符
     * @param trailer 要放在高亮字符后的字符
     * @return
     */
    fun highlightText(head: String?, key: String?, trailer: String?): String {
        return highlightTextWithColor(head, key, trailer, "#3396fb")
    }

    /**
     * 高亮某关键字
     *
     * @param head
     * @param key
     * @param trailer
     * @param color
     * @return
     */
    fun highlightTextWithColor(
        head: String?,
        key: String?,
        trailer: String?,
        color: String?
    ): String {
        return String.format("%s<font color='%s'>%s</font>%s", head, color, key, trailer)
    }

    /**
     * 高亮某关键字
     *
     * @param head      要放在高亮字符前的字符
     * @param key       要设置的字符
     * @param trailer   要放在高亮字符后的字符
     * @param colorHex  要设置的字符颜色(十六进制)
     * @param sizePixel 要设置的字符大小(像素，不带单位)
     * @return
     */
    fun highlightTextWithSize(
        head: String?,
        key: String?, trailer: String?,
        colorHex: String?,
        sizePixel: String?
    ): String {
        return String.format(
            "%s<font color='%s' size='%s'>%s</font>%s",
            head, colorHex, sizePixel, key, trailer
        )
    }

    /**
     * getIdentifier returns 0 when the framework has no such dimen, which gives 0 here.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        //根据资源ID获取响应的尺寸值
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    fun generateUuid(): String {
        var s = UUID.randomUUID().toString()
        s = s.trim { it <= ' ' }
        // Removing the four hyphens leaves the 32 hex characters of a random UUID.
        return s.replace("-".toRegex(), "")
    }

    /**
     * 获取虚拟按键的高度
     *
     * @param context
     * @return
     */
    fun getNavigationBarHeight(context: Context): Int {
        var result = 0
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()

        try {
            // 通过“getRealMetrics（metrics）”获得真实屏幕高度，减去可用高度
            val displayClass = Class.forName("android.view.Display")
            val method =
                displayClass.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(display, metrics)
            // Real height minus usable height: 2340 − 2210 gives 130. If the bar sits at the side
            // in landscape, the difference may be 0; any reflection failure also leaves 0.
            result = metrics.heightPixels - wm.defaultDisplay.height
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 华为是否有刘海屏
     *
     * @param context
     * @return false:无刘海屏，true:有刘海屏
     */
    fun hasHuaweiNotch(context: Context): Boolean {
        var ret = false
        try {
            val HwNotchSizeUtil = context.classLoader
                .loadClass("com.huawei.android.util.HwNotchSizeUtil")

            val get =
                HwNotchSizeUtil.getMethod("hasNotchInScreen")
            // hasNotchInScreen is static, so the class object only fills the receiver slot.
            ret = get.invoke(HwNotchSizeUtil) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Returning from finally makes the method return ret on every path: false unless the
            // call succeeded and reported true.
            return ret
        }
    }

    /**
     * OPPO是否有刘海屏
     *
     * @param context
     * @return false:无刘海屏，true:有刘海屏
     */
    fun hasOppoNotch(context: Context): Boolean {
        // A plain package-manager feature query with no reflection and no exception handling.
        return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    /**
     * 通过 FtFeature 判断是否有刘海屏
     *
     * @param context
     * @return false:无刘海屏，true:有刘海屏
     */
    fun hasFtFeature(context: Context): Boolean {
        var ret = false
        try {
            val FtFeature = context.classLoader
                .loadClass("android.util.FtFeature")
            // 0x00000020表示是否有刘海
            val get =
                FtFeature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            ret = get.invoke(FtFeature, 0x00000020) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // As in hasHuaweiNotch, returning from finally yields false on any failure.
            return ret
        }
    }

    fun isAppInForeground(): Boolean {
        val activityManager =
            DhbApplication.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = DhbApplication.instance.packageName
        // A null process list counts as not in the foreground.
        val appProcesses = activityManager.runningAppProcesses ?: return false
        for (processInfo in appProcesses) {
            // Only the process named exactly like the package is checked, and it must be at
            // IMPORTANCE_FOREGROUND.
            if (processInfo.processName == packageName && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }
}
