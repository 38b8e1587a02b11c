/*
 * Sends bid outcome reports for a partner ad network as JSON over HTTP POST. reportWin and
 * reportLoss each build a JSON object on a shared single-thread executor and translate the
 * internal channel code through mapDspName. They then hand the object to post, which opens a new
 * connection for each report. Reports therefore go out one at a time in submission order and
 * callers never block. Failures are only logged, never rethrown or retried.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 爱奇艺 bid_info 竞价信息接口上报。
 * 上报字段包含：ad_zone(广告位ID)、impression_id(透传key)、website。
 */
class IQYBidInfoReporter {

    private static final String TAG = "IQYBidInfoReporter";
    /**
     * The endpoint can be overridden through a JVM system property, which is read once when the
     * class is initialised, so later changes to the property have no effect.
     */
    private static final String BID_INFO_URL = System.getProperty("iqy.bid_info.url", "https://bidinfo-ssp.iqiyi.com/bid_info");
    // access_type: 0, SDK方式
    private static final int ACCESS_TYPE_SDK = 0;
    // bid_status: 0, 赢得竞价；1, 败选竞价
    private static final int BID_STATUS_WIN = 0;
    private static final int BID_STATUS_LOSS = 1;
    // price_type: 0, 精准报价
    private static final int PRICE_TYPE_EXACT = 0;
    // 默认失败原因
    static final int LOSE_REASON_DEFAULT = 1;

    /**
     * One worker thread serves every report for the process lifetime; a slow post can take up to
     * about 10 seconds (5 s connect plus 5 s read), and every report queued behind it waits that
     * long.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** TapAd内部渠道编码到爱奇艺DSP名称的映射 */
    private static final Map<String, String> DSP_NAME_MAP = new HashMap<>();
    static {
        DSP_NAME_MAP.put("CSJ", "穿山甲");
        DSP_NAME_MAP.put("GDT", "广点通");
        DSP_NAME_MAP.put("TapADN", "taptap");
        DSP_NAME_MAP.put("IQY", "爱奇艺");
    }

    /**
     * 对本平台竞价胜出上报。
     * 走 exact 字段（follower_dsp / follower_price）。
     *
     * @param impressionId 透传key
     * @param adZone       广告位ID
     * @param website      流量平台编码
     * @param price        成交价
     * @param dspName      DSP名称，TapAd渠道编码需映射为爱奇艺平台名称
     */
    static void reportWin(String impressionId, String adZone, int website, long price, String dspName) {
        // The arguments are captured by the lambda and the JSON is built on the worker thread, so
        // any exception, including a JSON error, is logged there and the caller never learns of
        // it.
        executor.execute(() -> {
            try {
                JSONObject json = new JSONObject();
                json.put("impression_id", impressionId);
                json.put("ad_zone", adZone);
                json.put("access_type", ACCESS_TYPE_SDK);
                json.put("bid_status", BID_STATUS_WIN);
                json.put("website", website);
                // A win fills the follower_* fields, while reportLoss fills the winner_* fields
                // and adds lose_reason; bid_status tells the two apart.
                json.put("follower_dsp", mapDspName(dspName));
                json.put("follower_price", price);
                json.put("follower_price_type", PRICE_TYPE_EXACT);
                post(json);
            } catch (Exception e) {
                Log.w(TAG, "reportWin error", e);
            }
        });
    }

    /**
     * 竞败上报。
     * 走 exact 字段（winner_dsp / winner_price）。
     *
     * @param impressionId 透传key
     * @param adZone       广告位ID
     * @param website      流量平台编码
     * @param price        竞胜方出价
     * @param dspName      竞价成功DSP名称，TapAd渠道编码需映射为爱奇艺平台名称
     * @param loseReason   失败原因，<=0时使用默认值1
     */
    static void reportLoss(String impressionId, String adZone, int website, long price, String dspName, int loseReason) {
        executor.execute(() -> {
            try {
                JSONObject json = new JSONObject();
                json.put("impression_id", impressionId);
                json.put("ad_zone", adZone);
                json.put("access_type", ACCESS_TYPE_SDK);
                json.put("bid_status", BID_STATUS_LOSS);
                json.put("website", website);
                json.put("winner_dsp", mapDspName(dspName));
                json.put("winner_price", price);
                json.put("winner_price_type", PRICE_TYPE_EXACT);
                // A non-positive reason such as 0 or -3 is replaced by LOSE_REASON_DEFAULT (1); a
                // positive value such as 2 is sent unchanged.
                json.put("lose_reason", loseReason > 0 ? loseReason : LOSE_REASON_DEFAULT);
                post(json);
            } catch (Exception e) {
                Log.w(TAG, "reportLoss error", e);
            }
        });
    }

    /**
     * 映射TapAd内部渠道编码到爱奇艺平台名称。
     * 已知编码映射到平台名称，其他编码原样返回，null/空归入"其他"。
     */
    private static String mapDspName(String dspName) {
        // Null and empty both yield the fixed "other" label; "GDT" is translated through the
        // table, while "gdt" or an unknown code like "ABC" is passed through unchanged.
        if (dspName == null || dspName.isEmpty()) {
            return "其他";
        }
        String mapped = DSP_NAME_MAP.get(dspName);
        return mapped != null ? mapped : dspName;
    }

    /**
     * Performs one blocking request on the worker thread; only the status code is checked and the
     * response body is never read.
     */
    private static void post(JSONObject json) {

        HttpURLConnection conn = null;

        try {

            URL url = new URL(BID_INFO_URL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);

            // The body is encoded explicitly as UTF-8 to match the charset in the Content-Type
            // header, since the mapped DSP labels are non-ASCII.
            byte[] body = json.toString().getBytes("UTF-8");
            OutputStream os = conn.getOutputStream();

            os.write(body);
            os.flush();
            os.close();

            // Reading the status code waits for the server's reply, bounded by the read timeout;
            // any status other than 200, even another 2xx, is only logged.
            int code = conn.getResponseCode();

            if (code != 200) {
                Log.w(TAG, "bid_info response code: " + code);
            }

        } catch (Exception e) {
            Log.w(TAG, "post error", e);
        } finally {
            if (conn != null) {
                // Runs whether URL setup, the write or the response failed, so the connection is
                // released on every path once it was opened.
                conn.disconnect();
            }
        }
    }
}
