/*
 * Holds a payment result built around a DataBean: the outer class carries code, message and
 * action_time, and DataBean collects the fields a payment channel may return, such as order and
 * transaction numbers, QR and pay URLs, signing fields and response details. Both classes are
 * mutable holders with no logic beyond their getters and setters. Some getters turn a null field
 * into an empty string and others return the field as stored, so whether a caller needs a null
 * check depends on the getter, not on the field's type.
 */
package com.rs.dhb.pay.model;

public class QrPayResult {
    private String action_time;

    private String code;

    private DataBean data;

    private String message;

    public String getAction_time() {
        // Null becomes "", so a missing value and an empty one look the same to callers.
        return action_time == null ? "" : action_time;
    }

    public String getCode() {
        // Returned as stored and may be null, unlike getAction_time; compare it as
        // "x".equals(getCode()) to avoid a NullPointerException.
        return code;
    }

    public DataBean getData() {
        // Null until setData is called; every DataBean getter call through it needs that check
        // first.
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested, so it can be created on its own without a QrPayResult instance, unlike the
     * inner PayMethodsData in the sibling model.
     */
    public static class DataBean {
        /**
         * The getters for accountMode, amount, appid, bankTraceNo, institutionID,
         * jumpMiniUserName, orderNo, qrAuthCode, qrCodeURL, qrImageURL, responseCode,
         * responseMessage, responseTime, trans_id and txSn map null to ""; the others return null
         * when unset.
         */
        private String accountMode;
        private String amount;
        private String appid;
        private String appletUrl;
        private String bankTraceNo;
        private String body;
        private String channelType;

        private String codeUrl;
        private String cusid;
        private String expireTime;
        private String expireTimeText;
        /**
         * A primitive int, so it reads 0 when never set and can hold at most 2147483647; 0 cannot
         * be told apart from a missing value.
         */
        private int expireTimestamp;
        private String imageUrl;
        private String institutionID;
        private String jumpMiniUserName;
        private String notify_url;
        private String orderNo;
        private String orgid;
        private String payInfo;

        private String payURL;
        private String pay_sn;
        private String paytype;
        private String qrAuthCode;
        private String qrCodeURL;
        private String qrImageURL;
        /**
         * Its getter returns the raw value, so it can be null, while getQrCodeURL and
         * getQrImageURL never return null.
         */
        private String qrcodeContent;   //二维码内容
        private String randomstr;
        private String schema;

        private String sign;
        private String signtype;
        private String trans_id; // 支付流水号
        private String trxamt;

        private String txSn;
        private String validtime;

        private String version;
        private String reqsn;
        private String responseBody;
        private String responseCode;
        private String responseMessage;
        private String responseTime;

        public String getAccountMode() {
            return accountMode == null ? "" : accountMode;
        }

        public String getAmount() {
            return amount == null ? "" : amount;
        }

        public String getAppid() {
            return appid == null ? "" : appid;
        }

        public String getAppletUrl() {
            // Not null-safe, unlike getAppid; returns null until setAppletUrl is called.
            return appletUrl;
        }

        public String getBankTraceNo() {
            return bankTraceNo == null ? "" : bankTraceNo;
        }

        public String getBody() {
            return body;
        }

        public String getChannelType() {
            return channelType;
        }

        public String getCodeUrl() {
            return codeUrl;
        }

        public String getCusid() {
            return cusid;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getExpireTimeText() {
            return expireTimeText;
        }

        public int getExpireTimestamp() {
            // Returns 0 when unset, so callers comparing it against a time should treat 0 as
            // absent rather than as a real instant.
            return expireTimestamp;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getInstitutionID() {
            return institutionID == null ? "" : institutionID;
        }

        public String getJumpMiniUserName() {
            return jumpMiniUserName == null ? "" : jumpMiniUserName;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getOrderNo() {
            return orderNo == null ? "" : orderNo;
        }

        public String getOrgid() {
            return orgid;
        }

        public String getPayInfo() {
            return payInfo;
        }

        public String getPayURL() {
            return payURL;
        }

        public String getPay_sn() {
            return pay_sn;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getQrAuthCode() {
            return qrAuthCode == null ? "" : qrAuthCode;
        }

        public String getQrCodeURL() {
            return qrCodeURL == null ? "" : qrCodeURL;
        }

        public String getQrImageURL() {
            return qrImageURL == null ? "" : qrImageURL;
        }

        public String getQrcodeContent() {
            // Returns null when unset; callers that render this text must check it, unlike the QR
            // URL getters above.
            return qrcodeContent;
        }

        public String getRandomstr() {
            return randomstr;
        }

        public String getReqsn() {
            return reqsn;
        }

        public String getResponseBody() {
            // Returned raw and possibly null, while the sibling responseCode, responseMessage and
            // responseTime getters return "" for null.
            return responseBody;
        }

        public String getResponseCode() {
            return responseCode == null ? "" : responseCode;
        }

        public String getResponseMessage() {
            return responseMessage == null ? "" : responseMessage;
        }

        public String getResponseTime() {
            return responseTime == null ? "" : responseTime;
        }

        public String getSchema() {
            return schema;
        }

        public String getSign() {
            // Like signtype, returned as stored with no default, so a missing sign shows up as
            // null rather than "".
            return sign;
        }

        public String getSigntype() {
            return signtype;
        }

        public String getTrans_id() {
            // Null becomes "", so for example setTrans_id(null) followed by getTrans_id() yields
            // "" and callers cannot learn the value was absent.
            return trans_id == null ? "" : trans_id;
        }

        public String getTrxamt() {
            return trxamt;
        }

        public String getTxSn() {
            // Null-safe like getTrans_id, so an unset value reads as "".
            return txSn == null ? "" : txSn;
        }

        public String getValidtime() {
            return validtime;
        }

        public String getVersion() {
            return version;
        }

        public void setAccountMode(String accountMode) {
            this.accountMode = accountMode;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setAppletUrl(String appletUrl) {
            this.appletUrl = appletUrl;
        }

        public void setBankTraceNo(String bankTraceNo) {
            this.bankTraceNo = bankTraceNo;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public void setCodeUrl(String codeUrl) {
            this.codeUrl = codeUrl;
        }

        public void setCusid(String cusid) {
            this.cusid = cusid;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public void setExpireTimeText(String expireTimeText) {
            this.expireTimeText = expireTimeText;
        }

        public void setExpireTimestamp(int expireTimestamp) {
            // Accepts any int, including negatives, with no range check.
            this.expireTimestamp = expireTimestamp;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setInstitutionID(String institutionID) {
            this.institutionID = institutionID;
        }

        public void setJumpMiniUserName(String jumpMiniUserName) {
            this.jumpMiniUserName = jumpMiniUserName;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrgid(String orgid) {
            this.orgid = orgid;
        }

        public void setPayInfo(String payInfo) {
            this.payInfo = payInfo;
        }

        public void setPayURL(String payURL) {
            this.payURL = payURL;
        }

        public void setPay_sn(String pay_sn) {
            this.pay_sn = pay_sn;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        public void setQrAuthCode(String qrAuthCode) {
            this.qrAuthCode = qrAuthCode;
        }

        public void setQrCodeURL(String qrCodeURL) {
            this.qrCodeURL = qrCodeURL;
        }

        public void setQrImageURL(String qrImageURL) {
            this.qrImageURL = qrImageURL;
        }

        public void setQrcodeContent(String qrcodeContent) {
            this.qrcodeContent = qrcodeContent;
        }

        public void setRandomstr(String randomstr) {
            this.randomstr = randomstr;
        }

        public void setReqsn(String reqsn) {
            this.reqsn = reqsn;
        }

        public void setResponseBody(String responseBody) {
            this.responseBody = responseBody;
        }

        public void setResponseCode(String responseCode) {
            this.responseCode = responseCode;
        }

        public void setResponseMessage(String responseMessage) {
            this.responseMessage = responseMessage;
        }

        public void setResponseTime(String responseTime) {
            this.responseTime = responseTime;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setSigntype(String signtype) {
            this.signtype = signtype;
        }

        public void setTrans_id(String trans_id) {
            // Null is stored as given; only the getter substitutes "".
            this.trans_id = trans_id;
        }

        public void setTrxamt(String trxamt) {
            this.trxamt = trxamt;
        }

        public void setTxSn(String txSn) {
            this.txSn = txSn;
        }

        public void setValidtime(String validtime) {
            this.validtime = validtime;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
