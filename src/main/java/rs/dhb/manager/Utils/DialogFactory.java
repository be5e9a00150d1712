/*
 * Builds DHBDialog instances through DHBDialog.Builder, each factory presetting the mode number,
 * animation style, title, content and button texts. Most factories pick one of two mode numbers
 * depending on whether CommonUtil.getCurrentProcessName() equals one fixed process name.
 * createFlaggedDialog takes that choice from a flag instead, and createGroupDialog and
 * createSpannedDialog always use 100. createDialogFromBean turns a server-supplied DialogBean into
 * a styled message dialog, and only for the "expire" type. Several public methods are thin
 * wrappers that delegate to createMessageDialog, createButtonsDialog or createCustomLayoutDialog
 * with null arguments.
 */
package rs.dhb.manager.Utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.utils.CommonUtil;

import rs.dhb.manager.home.model.ManagerSystemInfoResult;
import rs.dhb.manager.view.DHBDialog;

public class DialogFactory {

    /**
     * Both button texts are passed as null and the mode is fixed at 100; the caller's ViewGroup
     * supplies the body.
     */
    public static DHBDialog createGroupDialog(Context context, DHBDialog.DialogClickListener listener, String title, ViewGroup viewGroup) {
        return new DHBDialog.Builder()
                .setTitle(title)
                .setViewGroup(viewGroup)
                .setNegativeText(null)
                .setPositiveText(null)
                .setMode(100)
                .setAnimStyle(R.style.dialog_up_anim)
                .setListener(listener)
                .build(context);
    }


    /**
     * Returns null when the bean or its type is null, or when the type is anything other than
     * "expire", so callers must check before calling show.
     */
    public static DHBDialog createDialogFromBean(ManagerSystemInfoResult.DialogBean bean, Context context) {
        DHBDialog dialog = null;
        if (bean != null && bean.getDialog_type() != null) {
            // A switch on strings needs compile-time constant case labels, which the static final
            // fields declared below provide.
            switch (bean.getDialog_type()) {

                case expireType:
                    dialog = buildMessageDialog(bean, context);
                    break;

            }
        }
        return dialog;
    }

    //bean的对话框类型
    private static final String expireType = "expire";

    //处理弹出对话框信息
    private static DHBDialog buildMessageDialog(ManagerSystemInfoResult.DialogBean bean, Context context) {

        //电话按钮的号码
        String telephonePhone = null;
        //index 按钮的名称
        String exitName = null;
        //电话按钮的名称
        String telephoneName = null;
        // A later button of the same type overwrites values taken from an earlier one, and types
        // other than the two constants are ignored.
        for (int i = 0; i < bean.getButton().size(); i++) {
            //获得bean里button里面子button的type
            String type = bean.getButton().get(i).getType();
            //判断type
            switch (type) {
                //button的type是电话时
                case telephoneType:
                    //取出电话按钮的号码
                    telephonePhone = bean.getButton().get(i).getValue();
                    //取出电话按钮的名称
                    telephoneName = bean.getButton().get(i).getName();
                    break;

                case indexType:
                    //取出index 按钮的名称
                    exitName = bean.getButton().get(i).getName();
                    break;
            }
        }
        //获得内容
        String content = bean.getMessage().getContent();
        //要改变颜色的内容参数
        String partContent = bean.getMessage().getParams();
        // indexOf returns -1 when params does not occur in content.
        int start = content.indexOf(partContent);

        //改变内容颜色
        SpannableString s = new SpannableString(content);
        // Only a match that starts after the first character is colored. Both -1 (not found) and 0
        // leave the text plain. Example: "Due soon" with params "soon" gives start 4, end 8.
        if (start > 0) {
            int end = start + partContent.length();
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7652")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The index button's name goes to the positive text, and the telephone button's name and
        // number go to the negative text and setPhone. No mode, listener or animation is set, so
        // the builder's defaults apply.
        return new DHBDialog.Builder()
                .setTitle(bean.getMessage().getTitle())
                .setSpannableContent(s)
                .setPositiveText(exitName)
                .setPhone(telephonePhone)
                .setNegativeText(telephoneName)
                .build(context);

    }

    // bean_type -- telephone
    private static final String telephoneType = "telephone";
    // bean_type -- index
    private static final String indexType = "index";

    /**
     * Sets only the negative text, from a string resource, so this dialog shows a single
     * acknowledgment label; the mode is 101 or 201.
     */
    public static DHBDialog createConfirmDialog(Context context, DHBDialog.DialogClickListener listener, String content) {
        int appMode = "com.rs.maitengtiyu.com".equals(CommonUtil.getCurrentProcessName()) ? 101 : 201;

        return new DHBDialog.Builder()
                .setContent(content)        //内容
                .setMode(appMode)           //对话框UI方式
                .setAnimStyle(R.style.dialog_up_anim)           //动画类型
                .setNegativeText(AppConfig.appContext.getString(R.string.wozhidaole_awj))     //按钮显示的文字
                .setListener(listener)           //点击事件回调
                .build(context);
    }

    /**
     * The text passed as positiveButtonText is placed in the negative slot, and no positive text
     * is set.
     */
    public static DHBDialog createTwoButtonDialog(Context context,
                                                  String title,
                                                  String content,
                                                  String positiveButtonText,
                                                  DHBDialog.DialogClickListener listener) {
        int appMode = "com.rs.maitengtiyu.com".equals(CommonUtil.getCurrentProcessName()) ? 102 : 202;

        return new DHBDialog.Builder()
                .setNegativeText(positiveButtonText)
                .setMode(appMode)           //对话框UI方式
                .setTitle(title)         //标题
                .setAnimStyle(R.style.dialog_up_anim)           //动画类型
                .setListener(listener)        //点击事件回调
                .setContent(content)//内容
                .build(context);
    }

    /**
     * Identical to createMessageDialog and kept as a second entry point.
     */
    public static DHBDialog createSimpleDialog(Context context, DHBDialog.DialogClickListener listener, String content) {
        return createMessageDialog(context, listener, content);
    }

    public static DHBDialog createSingleButtonDialog(
            Context context,
            String title,
            String content,
            DHBDialog.DialogClickListener listener) {
        // A fixed label is used for the negative slot, the only button text set here.
        final String DEFAULT_BTN_NAME = "知道了";
        int appMode = "com.rs.maitengtiyu.com".equals(CommonUtil.getCurrentProcessName()) ? 102 : 202;

        return new DHBDialog.Builder()
                .setNegativeText(DEFAULT_BTN_NAME)            //按钮显示的文字
                .setMode(appMode)                     //对话框UI方式
                .setTitle(title)
                .setAnimStyle(R.style.dialog_up_anim)      //动画类型
                .setListener(listener)                    //点击事件回调
                .setContent(content)                    //内容
                .build(context);
    }

    /**
     * No title and no button texts; only the given layout fills the dialog.
     */
    public static DHBDialog createLayoutDialog(Context context,
                                               DHBDialog.DialogClickListener listener,
                                               @LayoutRes int layoutId) {
        return createCustomLayoutDialog(context, listener, null, null, null, layoutId);
    }

    /**
     * Adds a title to the layout dialog, while both button texts stay null.
     */
    public static DHBDialog createLayoutDialogWithButton(Context context,
                                                         DHBDialog.DialogClickListener listener,
                                                         String title,
                                                         @LayoutRes int layoutId) {
        return createCustomLayoutDialog(context, listener, null, null, title, layoutId);
    }

    public static DHBDialog createCustomLayoutDialog(Context context,
                                                     DHBDialog.DialogClickListener listener,
                                                     String negativeText,
                                                     String positiveText,
                                                     String title,
                                                     @LayoutRes int layoutId) {
        // The same process-name check as the other factories selects mode 100 or 200.
        int mode = "com.rs.maitengtiyu.com".equals(CommonUtil.getCurrentProcessName()) ? 100 : 200;
        return new DHBDialog.Builder()
                .setNegativeText(negativeText)
                .setPositiveText(positiveText)
                .setMode(mode)
                .setTitle(title)
                .setAnimStyle(R.style.dialog_up_anim)
                .setListener(listener)                    //监听器
                .setLayoutId(layoutId)                  //占位布局文件ID
                .build(context);
    }

    public static DHBDialog createSpannedDialog(Context context,
                                                DHBDialog.DialogClickListener listener,
                                                Spanned content) {
        // Takes already styled text and fixes the mode at 100, with no title or button texts.
        return new DHBDialog.Builder()
                .setSpannedContent(content)
                .setMode(100)
                .setAnimStyle(R.style.dialog_up_anim)
                .setListener(listener)
                .build(context);
    }

    /**
     * 消息框，带有点击确认和取消按钮
     *
     * @param context  Context
     * @param listener 提供确认和取消事件监听
     * @param message  显示消息框的内容
     * @return DHBDialog
     */
    public static DHBDialog createMessageDialog(Context context,
                                                DHBDialog.DialogClickListener listener,
                                                String message) {
        // Passing null for both button texts leaves the labels to whatever DHBDialog.Builder does
        // with null.
        return createButtonsDialog(context, listener, message, null, null);
    }

    /**
     * 消息框，带有自定义确认和取消按钮
     *
     * @param context  Context
     * @param listener 提供确认和取消事件监听
     * @param message  显示消息框的内容
     * @param negativeText 取消按钮文字，可以传 null
     * @param positiveText 确认按钮文字，可以传 null
     * @return DHBDialog
     */
    public static DHBDialog createButtonsDialog(Context context,
                                                DHBDialog.DialogClickListener listener,
                                                String message,
                                                String negativeText,
                                                String positiveText) {
        // The mode is 100 when the current process name matches the fixed string and 200
        // otherwise, as in createCustomLayoutDialog.
        int appMode = "com.rs.maitengtiyu.com".equals(CommonUtil.getCurrentProcessName()) ? 100 : 200;

        return new DHBDialog.Builder()
                .setContent(message)        //内容
                .setNegativeText(negativeText)     //取消按钮显示的文字
                .setPositiveText(positiveText)          //确定按钮显示的文字
                .setMode(appMode)           //对话框UI方式
                .setAnimStyle(R.style.dialog_up_anim)           //动画类型
                .setListener(listener)           //点击事件回调

                .build(context);
    }

    /**
     * 消息框，带有自定义的确认按钮和取消按钮，并可以选择对话框的风格
     *
     * @param context      Context
     * @param listener     提供确认和取消事件监听
     * @param message      显示消息框的内容
     * @param negativeText 取消按钮文字，可以传 null
     * @param positiveText 确认按钮文字，可以传 null
     * @param isNeedNew    判断风格，true 使用模式 100，false 使用模式 200
     * @return DHBDialog
     */
    public static DHBDialog createFlaggedDialog(Context context,
                                                DHBDialog.DialogClickListener listener,
                                                String message,
                                                String negativeText,
                                                String positiveText, boolean isNeedNew) {

        // The same build as createButtonsDialog, except the caller picks the mode directly instead
        // of the process-name check.
        int appMode = isNeedNew ? 100 : 200;

        return new DHBDialog.Builder()
                .setContent(message)        //内容
                .setNegativeText(negativeText)     //取消按钮显示的文字
                .setPositiveText(positiveText)          //确定按钮显示的文字
                .setMode(appMode)           //对话框UI方式
                .setAnimStyle(R.style.dialog_up_anim)           //动画类型
                .setListener(listener)           //点击事件回调

                .build(context);
    }


}
