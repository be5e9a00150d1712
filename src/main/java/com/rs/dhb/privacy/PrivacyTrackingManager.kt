/*
 * Keeps a local record of when personal information was collected, stored as a JSON array in the
 * app's files directory, and exports it as a JSON document filtered by time range. recordInfo and
 * addPhoneNumberLog build a PrivacyTrackingLog and pass it to saveLog. saveLog loads the whole
 * file, puts the new entry first, trims the list to MAX_LOG_COUNT and rewrites the file. Reading
 * goes through loadLogs; getLogsInRange adds two fixed entries before filtering, and exportJson
 * turns that result into the output object. Most failures are caught and logged, giving an empty
 * list or an empty export instead of an exception.
 */
package com.rs.dhb.privacy

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rs.dhb.base.app.DhbApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 隐私追踪管理器
 * 用于本地记录和管理隐私信息收集的追踪数据，并提供导出功能
 */
class PrivacyTrackingManager private constructor(private val context: Context) {
    
    companion object {
        private const val TAG = "PrivacyTrackingManager"
        private const val LOG_FILE_NAME = "privacy_tracking_logs.json"
        /**
         * Upper bound on stored entries; saveLog drops the oldest entries beyond it.
         */
        private const val MAX_LOG_COUNT = 1000 // 最大日志数量
        
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: PrivacyTrackingManager? = null
        
        /**
         * Double-checked locking: the volatile field is read without a lock first, then re-checked
         * inside synchronized so concurrent first calls build only one instance from
         * DhbApplication.instance.
         */
        @JvmStatic
        fun getInstance(): PrivacyTrackingManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: kotlin.run {
                    val instance = PrivacyTrackingManager(DhbApplication.instance)
                    INSTANCE = instance
                    instance
                }
            }
        }
    }
    
    private val gson = Gson()
    /**
     * Used only for the lastUpdated field of exportJson; entry times use their own pattern.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    
    /**
     * 追踪日志数据类
     */
    data class PrivacyTrackingLog(
        val time: String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).format(Date()),
        val category: String,        // 收集信息类型
        val categoryId: String,            // 收集信息类型ID
        val infoId: String,                // 具体信息项ID
        val infoTitle: String,         // 具体信息项标题
        val usagePurpose: String,          // 使用目的
        val usageScenario: String,         // 使用场景
        val infoContent: String = "已收集",            // 收集信息内容
        val clickable: Boolean = false        // 是否可点击
    )
    
    /**
     * 记录信息收集追踪信息
     * @param category 收集信息类型
     * @param categoryId 收集信息类型ID
     * @param infoTitle 具体信息项标题
     * @param usagePurpose 使用目的
     * @param usageScenario 使用场景
     * @param infoContent 收集信息内容
     * @param infoId 具体信息项ID
     */
    fun recordInfo(
        category: String,
        categoryId: String,
        infoTitle: String,
        usagePurpose: String,
        usageScenario: String,
        infoContent: String = "已收集",
        infoId: String
    ) {
        try {
            // Recorded entries always get clickable = false; only createFavoriteLog and
            // createAddressLog set it to true.
            val log = PrivacyTrackingLog(
                category = category,
                categoryId = categoryId,
                infoId = infoId,
                infoTitle = infoTitle,
                usagePurpose = usagePurpose,
                usageScenario = usageScenario,
                infoContent = infoContent,
                clickable = false
            )
            
            "记录隐私信息收集: ${infoTitle} - ${usagePurpose}"
            // saveLog catches its own errors, so a failed write is logged there and never reaches
            // this catch.
            saveLog(log)
            
        } catch (e: Exception) {
            Log.e(TAG, "记录隐私信息收集失败", e)
        }
    }
    
    /**
     * 添加手机号信息收集记录（脱敏版本）
     * @param phoneNumber 手机号（传入原始手机号）
     */
    fun addPhoneNumberLog( phoneNumber: String) {
        try {
            // 在方法内部进行脱敏处理
            val maskedPhoneNumber = if (phoneNumber.length >= 7) {
                // Keeps the first three and last two characters, e.g. 13812345678 becomes
                // 138****78; inputs shorter than 7 characters become **** entirely.
                phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length - 2)
            } else {
                "****"
            }
            
            recordInfo(
                category = "用户基本信息",
                categoryId = "userBasicInfo",
                infoTitle = "手机号码",
                usagePurpose = "用于创建、登录账号及找回",
                usageScenario = "用户操作注册/登录、实名认证、用户主动授权收集",
                infoContent = maskedPhoneNumber,
                infoId = "userBasicInfo_mobile"
            )
            "手机号信息收集记录已添加: $maskedPhoneNumber"
        } catch (e: Exception) {
            Log.e(TAG, "添加手机号信息收集记录失败", e)
        }
    }
    
    /**
     * 创建收藏信息追踪记录
     */
    fun createFavoriteLog(): PrivacyTrackingLog {
        // Built fresh on each call, so its time is the moment of the call.
        return PrivacyTrackingLog(
            category = "用户使用过程信息",
            categoryId = "userUsageInfo",
            infoTitle = "收藏记录",
            usagePurpose = "用于记录用户收藏的商品或内容",
            usageScenario = "用户主动收藏商品、浏览收藏列表时收集",
            infoContent = "收藏信息",
            infoId = "userUsageInfo_favorite",
            clickable = true
        )
    }
    
    /**
     * 创建地址信息追踪记录
     */
    fun createAddressLog(): PrivacyTrackingLog {
        return PrivacyTrackingLog(
            category = "用户使用过程信息",
            categoryId = "userUsageInfo",
            infoTitle = "收货地址记录",
            usagePurpose = "用于记录用户的收货地址信息",
            usageScenario = "用户添加、编辑收货地址，下单时选择收货地址时收集",
            infoContent = "地址信息",
            infoId = "userUsageInfo_address",
            clickable = true
        )
    }
    
    /**
     * 保存追踪日志到本地存储
     */
    private fun saveLog(log: PrivacyTrackingLog) {
        try {
            // Every save reads and rewrites the whole file, so the cost grows with the number of
            // stored entries.
            val logs = loadLogs().toMutableList()
            // Index 0 holds the newest entry, which makes the trimming below discard the oldest
            // ones.
            logs.add(0, log) // 将新日志添加到开头
            
            // 限制日志数量，避免占用过多存储空间
            if (logs.size > MAX_LOG_COUNT) {
                // With 1001 entries this clears only index 1000, leaving the newest 1000.
                logs.subList(MAX_LOG_COUNT, logs.size).clear()
            }
            
            writeLogs(logs)
        } catch (e: Exception) {
            Log.e(TAG, "保存日志到本地失败", e)
        }
    }
    
    /**
     * 从本地存储加载追踪日志
     */
    fun loadLogs(): MutableList<PrivacyTrackingLog> {
        return try {
            val file = File(context.filesDir, LOG_FILE_NAME)
            // A missing or empty file means no entries yet, for example after clearLogs.
            if (!file.exists()) {
                return mutableListOf()
            }
            
            val json = readFile(file)
            if (json.isEmpty()) {
                return mutableListOf()
            }
            
            val type = object : TypeToken<List<PrivacyTrackingLog>>() {}.type
            // Gson may return null when the input holds no JSON value, so that case maps to an
            // empty list. A parse error falls to the catch and also yields an empty list.
            gson.fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            Log.e(TAG, "从本地读取日志失败", e)
            mutableListOf()
        }
    }
    
    /**
     * 将日志写入本地存储
     */
    private fun writeLogs(logs: List<PrivacyTrackingLog>) {
        val file = File(context.filesDir, LOG_FILE_NAME)
        val json = gson.toJson(logs)
        // Replaces the file contents; an IO error propagates up to saveLog's catch.
        FileOutputStream(file).use { it.write(json.toByteArray()) }
    }
    
    /**
     * 从文件读取内容
     */
    private fun readFile(file: File): String {
        return FileInputStream(file).use { String(it.readBytes()) }
    }
    
    /**
     * 清除所有日志
     */
    fun clearLogs() {
        try {
            val file = File(context.filesDir, LOG_FILE_NAME)
            if (file.exists()) {
                // Deleting the file is enough, since loadLogs treats a missing file as an empty
                // list.
                file.delete()
            }
        } catch (e: Exception) {
            Log.e(TAG, "清除日志失败", e)
        }
    }
    
    /**
     * 根据时间范围获取日志
     * @param timeRange 时间范围：7days, 1month, 1year, 或 all
     */
    fun getLogsInRange(timeRange: String): List<PrivacyTrackingLog> {
        val logs = loadLogs()
        // The two fixed entries are added after loading, on every call, so they are never written
        // to the file. They carry the current time, which lets them pass any range filter.
        logs.add(createFavoriteLog())
        logs.add(createAddressLog())
        if (timeRange == "all") {
            return logs
        }
        
        // Unknown range strings fall back to the unfiltered list, the same as "all".
        return when (timeRange) {
            "7days" -> filterByDays(logs, 7)
            "1month" -> filterByDays(logs, 30)
            "1year" -> filterByDays(logs, 365)
            else -> logs
        }
    }
    
    /**
     * 获取格式化的隐私数据JSON
     * @param timeRange 时间范围：7days, 1month, 1year, 或 all
     */
    fun exportJson(timeRange: String = "all"): String {
        return try {
            val logs = getLogsInRange(timeRange)
            val json = org.json.JSONObject()
            val trackingPoints = org.json.JSONArray()
            
            logs.forEach { log ->
                val logJson = org.json.JSONObject()
                logJson.put("time", log.time)
                logJson.put("category", log.category)
                logJson.put("categoryId", log.categoryId)
                logJson.put("infoId", log.infoId)
                logJson.put("infoTitle", log.infoTitle)
                logJson.put("usagePurpose", log.usagePurpose)
                logJson.put("usageScenario", log.usageScenario)
                logJson.put("infoContent", log.infoContent)
                logJson.put("clickable", log.clickable)
                
                trackingPoints.put(logJson)
            }
            
            json.put("trackingPoints", trackingPoints)
            // totalCount includes the two fixed entries, so it matches the length of
            // trackingPoints.
            json.put("totalCount", logs.size)
            json.put("timeRange", timeRange)
            json.put("lastUpdated", dateFormat.format(Date()))
            
            "格式化的隐私数据JSON: $json"
            json.toString()
        } catch (e: Exception) {
            // The fallback keeps the same top-level keys with an empty array, so readers get the
            // same shape on failure.
            Log.e(TAG, "获取格式化隐私数据失败", e)
            """{"trackingPoints":[],"totalCount":0,"timeRange":"$timeRange","lastUpdated":"${dateFormat.format(Date())}"}"""
        }
    }
    
    /**
     * 根据天数过滤日志
     */
    private fun filterByDays(logs: List<PrivacyTrackingLog>, days: Int): List<PrivacyTrackingLog> {
        // The cutoff is the current moment minus the given number of days on the device calendar,
        // e.g. 7 days back for "7days".
        val cutoffDate = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -days)
        }.time
        
        return logs.filter { log ->
            try {
                // Parsed with the same pattern PrivacyTrackingLog uses to format time. Entries
                // that fail to parse, or that fall on or before the cutoff, are dropped.
                val logDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).parse(log.time)
                logDate?.after(cutoffDate) == true
            } catch (e: Exception) {
                false
            }
        }
    }
}
