/*
 * Reads and writes the offline-ordering tables through Sugar ORM and computes totals for the
 * offline cart. Every method wraps its work in Observable.fromCallable. Nothing runs until
 * something subscribes; the work then runs on the io scheduler, and results and errors arrive on
 * the main thread. The synced client and address tables are replaced as whole tables, while
 * locally saved orders are queried, counted, saved and deleted by row. loadClient and
 * loadAddresses return RxJava 3 Observables and the rest return RxJava 2 ones, so each needs an
 * observer of the matching version.
 */
package com.rs.dhb.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.orm.SugarRecord;
import com.rs.dhb.goods.model.NOptionsResult;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import data.dhb.db.BaseClient;
import data.dhb.db.CommonAddress;
import data.dhb.db.MOrderLocalBean;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import rs.dhb.manager.Utils.LogoutDataCleaner;
import rs.dhb.manager.placeod.model.MCartOfflineGoodsModel;
import rs.dhb.manager.placeod.model.MCartOfflineOptionsModel;

/**
 * 离线下单的本地数据：同步下来的客户与收货地址、保存在本机的离线订单（Sugar 表），
 * 以及离线购物车的数量与金额统计。查询都在 io 线程执行，结果回到主线程
 */
public class OrderSyncApi {

    /**
     * 换账号登录前清掉上一个账号同步下来的客户与地址，以及同步时间记录，下次登录后重新同步。
     * 本机未上传的离线订单按账号区分，保留不删
     *
     * @param deleteDeviceData 同时清除设备校验标记
     */
    public static Observable<Object> sync(Context context, boolean deleteDeviceData) {
        // The application context is captured so that the deferred callable holds no Activity.
        final Context appContext = context.getApplicationContext();
        return Observable.fromCallable(() -> {
            SugarRecord.deleteAll(BaseClient.class);
            SugarRecord.deleteAll(CommonAddress.class);
            LogoutDataCleaner.clearSyncData(appContext, deleteDeviceData);
            return (Object) Boolean.TRUE;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 基础数据同步的一张表：table 为 SynManager 的 action（synBaseClient 客户、synCommonAddress 收货地址），
     * 用服务端返回的 data.list 整表替换本机的 BaseClient / CommonAddress，并以 table 为键记下同步时间
     */
    public static Observable<Boolean> saveBaseData(Context context, String table, String response) {
        final Context appContext = context.getApplicationContext();
        // Any table name other than "synBaseClient" maps to CommonAddress.
        final Class<? extends SugarRecord> type = "synBaseClient".equals(table) ? BaseClient.class : CommonAddress.class;
        return Observable.fromCallable(() -> {
            List<SugarRecord> rows = new ArrayList<>();
            // All rows are parsed before deleteAll. A malformed response, or one without
            // data.list, fails with the old rows still in place.
            for (JsonElement row : JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")) {
                rows.add(new Gson().fromJson(row, type));
            }
            // An empty data.list leaves the table empty.
            SugarRecord.deleteAll(type);
            SugarRecord.saveInTx(rows);
            // The time is stored as epoch milliseconds in text, under the table name, and only
            // after the save returns.
            PreferenceUtils.putString(appContext, table, String.valueOf(System.currentTimeMillis()));
            return Boolean.TRUE;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** 多规格选择框底部的合计文字（见 NOptionsData.getTotalCountTips） */
    public static Observable<String> getTotalCount(NOptionsResult.NOptionsData optionsData) {
        // getTotalCountTips runs on the io thread, and its text is delivered on the main thread.
        return Observable.fromCallable(optionsData::getTotalCountTips)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 按列等值查询，columns 与 values 一一对应，如 query(MOrderLocalBean.class, {"uuid"}, uuid)
     */
    public static <T> Observable<List<T>> query(Class<T> type, String[] columns, String... values) {
        // Column names become SQL text and values are bound as arguments. For example, {"uuid",
        // "status"} gives "uuid = ? and status = ?". An empty columns array gives an empty clause.
        StringBuilder where = new StringBuilder();
        for (String column : columns) {
            if (where.length() > 0) where.append(" and ");
            where.append(column).append(" = ?");
        }
        // The clause is built when query is called, and the find runs at subscription.
        return Observable.fromCallable(() -> SugarRecord.find(type, where.toString(), values))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Boolean> delete(Object record) {
        return Observable.fromCallable(() -> SugarRecord.delete(record))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Boolean> save(MOrderLocalBean localBean) {
        // Sugar's save returns the row id, so a positive id is reported as true.
        return Observable.fromCallable(() -> SugarRecord.save(localBean) > 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** 同步下来的客户；本地没有时发出 NoSuchElementException */
    public static io.reactivex.rxjava3.core.Observable<BaseClient> loadClient(String clientId) {
        // This is an RxJava 3 Observable, so ResultObserver, which implements the RxJava 2
        // Observer, cannot subscribe to it.
        return io.reactivex.rxjava3.core.Observable.fromCallable(() -> {
                    List<BaseClient> clients = SugarRecord.find(BaseClient.class, "client_id = ?", clientId);
                    if (clients.isEmpty()) {
                        throw new NoSuchElementException("no synced client " + clientId);
                    }
                    // When several rows match, the first one returned is used.
                    return clients.get(0);
                })
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    /** 客户的收货地址，最多 limit 条 */
    public static io.reactivex.rxjava3.core.Observable<List<CommonAddress>> loadAddresses(String clientId, int limit) {
        // limit goes into SQL LIMIT as text. Group-by and order-by are null, so no sort order is
        // requested.
        return io.reactivex.rxjava3.core.Observable.fromCallable(() ->
                        SugarRecord.find(CommonAddress.class, "client_id = ?", new String[]{clientId}, null, null, String.valueOf(limit)))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * 离线购物车统计：[0] 数量大于 0 的规格行数，[1] 这些行的数量之和（按所选单位），
     * 例如 2、0、3 三行得到 {2, 5}
     */
    public static Observable<double[]> countGoods(Map<String, MCartOfflineGoodsModel> cartGoodsMap) {
        return Observable.fromCallable(() -> {
            double count = 0;
            double total = 0;
            for (MCartOfflineGoodsModel goods : cartGoodsMap.values()) {
                // Null map values are skipped. Only rows with a count above 0 are counted, so zero
                // or negative counts add nothing to either value.
                if (goods == null) continue;
                for (MCartOfflineOptionsModel options : goods.optionsList) {
                    double number = NumberFormatUtils.toDouble(options.options_count);
                    if (number > 0) {
                        count++;
                        total += number;
                    }
                }
            }
            return new double[]{count, total};
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 离线购物车总金额：单价 × 数量 × 单位换算率，改过的价格（不为 -1）优先于 chosen_price。
     * 例如 2 个中单位、单价 10、换算率 6：10 × 12 = 120
     */
    public static Observable<Double> sumPrice(Map<String, MCartOfflineGoodsModel> cartGoodsMap) {
        return Observable.fromCallable(() -> {
            double total = 0;
            for (MCartOfflineGoodsModel goods : cartGoodsMap.values()) {
                if (goods == null) continue;
                for (MCartOfflineOptionsModel options : goods.optionsList) {
                    double count = NumberFormatUtils.toDouble(options.options_count);
                    double price;
                    double rate;
                    // Any unit other than base_units and middle_units, including null, takes the
                    // big-unit branch. A special price of -1 means the price was not changed.
                    if ("base_units".equals(options.units)) {
                        price = options.specialPrice != -1 ? options.specialPrice : options.chosen_price;
                        rate = 1;
                    } else if ("middle_units".equals(options.units)) {
                        price = options.specialMiddlePrice != -1 ? options.specialMiddlePrice : options.chosen_price;
                        rate = NumberFormatUtils.toDouble(goods.base2middle_unit_rate);
                    } else {
                        price = options.specialBigPrice != -1 ? options.specialBigPrice : options.chosen_price;
                        // Example: 1 big unit, chosen_price 50, conversion_number 24 and no
                        // special price give 50 × 1 × 24 = 1200.
                        rate = NumberFormatUtils.toDouble(goods.conversion_number);
                    }
                    // Unlike countGoods, no count filter applies here. A row with count 0 adds 0,
                    // and a negative count lowers the total.
                    total += price * count * rate;
                }
            }
            return total;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** 该账号本机保存、状态不是 syncedStatus（"已同步"）的离线订单，即 g 所数的那些 */
    public static Observable<List<MOrderLocalBean>> pending(String accountId, String syncedStatus) {
        // Uses the same where clause as g, so for the same arguments and an unchanged table, the
        // list length equals g's count.
        return Observable.fromCallable(() -> SugarRecord.find(MOrderLocalBean.class,
                        "account_id = ? and status != ?", accountId, syncedStatus))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 该账号本机保存、状态不是 syncedStatus（"已同步"）的离线订单数
     */
    public static Observable<Long> g(String accountId, String syncedStatus) {
        // Counts in SQL instead of loading the rows. Its clause must stay identical to the one in
        // pending.
        return Observable.fromCallable(() -> SugarRecord.count(MOrderLocalBean.class,
                        "account_id = ? and status != ?", new String[]{accountId, syncedStatus}))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
