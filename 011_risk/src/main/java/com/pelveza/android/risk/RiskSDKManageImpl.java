package com.pelveza.android.risk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 风控SDK的实现: 数据在后台线程上传到配置的服务器, 结果以广播通知应用自身.
 */
final class RiskSDKManageImpl extends RiskSDKManage {
    /**
     * The broadcast of each sync's outcome, sent to the app's own package.
     */
    static final String ACTION_DATA_SYNCED = "com.pelveza.android.risk.DATA_SYNCED";
    /**
     * How often a failed item is uploaded again, so a server that stays down ends the retries.
     */
    static final int MAX_RETRIES = 3;

    static final class Holder {
        static final RiskSDKManageImpl INSTANCE = new RiskSDKManageImpl();
    }

    private static final class Item {
        final String type;
        final String jsonStr;
        final String content;
        final String borrowId;
        int retries;

        Item(String type, String jsonStr, String content, String borrowId) {
            this.type = type;
            this.jsonStr = jsonStr;
            this.content = content;
            this.borrowId = borrowId;
        }
    }

    private final Map<String, String> config = new ConcurrentHashMap<>();
    /**
     * Failed items, by type and borrow id, kept for a retry.
     */
    private final Map<String, Item> failedItems = new ConcurrentHashMap<>();
    private Context context;
    private volatile boolean debug;
    private ExecutorService executor;

    @Override
    public synchronized void init(Context context, boolean debug) {
        this.context = context.getApplicationContext();
        this.debug = debug;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void setConfig(String key, String value) {
        if (value == null) {
            config.remove(key);
        } else {
            config.put(key, value);
        }
    }

    @Override
    public void synData(String type, String jsonStr, String content) {
        upload(new Item(type, jsonStr, content, config.get(CONFIG_BORROW_ID)));
    }

    @Override
    public void retrySync(String type, String borrowId) {
        Item item = failedItems.get(key(type, borrowId));
        if (item == null || item.retries >= MAX_RETRIES) {
            return;
        }
        item.retries++;
        upload(item);
    }

    @Override
    public synchronized void release() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    public void clearData() {
        failedItems.clear();
        config.clear();
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    private synchronized void upload(Item item) {
        // Nothing is sent before init or after release.
        if (executor != null) {
            executor.execute(() -> send(item));
        }
    }

    private void send(Item item) {
        boolean taken = false;
        int code = 0;
        String msg;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(config.get(CONFIG_SERVER_URL)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            JSONObject body = new JSONObject()
                    .put("type", item.type)
                    .put("data", item.jsonStr)
                    .put("content", item.content)
                    .put("borrowId", item.borrowId);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            code = connection.getResponseCode();
            msg = read(code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream());
            taken = code == HttpURLConnection.HTTP_OK;
            connection.disconnect();
        } catch (Exception e) {
            msg = e.toString();
        }
        String key = key(item.type, item.borrowId);
        if (taken) {
            failedItems.remove(key, item);
        } else {
            failedItems.put(key, item);
        }
        Intent intent = new Intent(ACTION_DATA_SYNCED)
                .setPackage(context.getPackageName())
                .putExtra("SyncedType", item.type)
                .putExtra("SyncedState", taken)
                .putExtra("SyncedCode", code)
                .putExtra("SyncedMsg", msg)
                .putExtra("SyncedBorrowId", item.borrowId);
        context.sendBroadcast(intent);
    }

    private static String key(String type, String borrowId) {
        return type + "|" + borrowId;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line);
            }
        }
        return sb.toString();
    }
}
