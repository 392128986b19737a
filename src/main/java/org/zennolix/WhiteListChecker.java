/*
 * Decides whether a package is whitelisted. The app's own package always is; otherwise a
 * per-instance cache answers, or the t_avl_w table is queried by package and the answer cached as
 * 1 or 0. preload marks packages white without touching the database.
 */
package org.zennolix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 白名单的加载和检查
 */
public class WhiteListChecker {

    public final String tableName = "t_avl_w";
    public final String widColumn = "wid";
    public final String pkgColumn = "pkg";
    Map<String, Integer> whiteCache;
    Context context = null;

    public WhiteListChecker(Context context) {
        whiteCache = new HashMap<>();
        this.context = context;
    }

    public void preload(List<String> pkgs) {
        if (pkgs == null) {
            return;
        }
        for (String pkg : pkgs) {
            // Preloaded names count as white even if absent from the table.
            whiteCache.put(pkg, 1);
        }
    }

    public boolean isWhite(String pkg) {
        if (context.getPackageName().equalsIgnoreCase(pkg)) {
            return true;
        }
        Integer b = whiteCache.get(pkg);
        // Negative answers are cached too, so a package added to the table later stays non-white
        // for this instance. A missing database returns false without caching, so the lookup is
        // retried on the next call.
        if (b == null) {
            //如果内部缓存里没有则查数据库
            SQLiteDatabase db = DbManager.getInstance(context).getDatabase();
            if (db == null) {
                return false;
            }

            String[] columns = {widColumn};
            String[] args = new String[]{pkg};
            try {
                Cursor cursor = db.query(tableName, columns,
                        pkgColumn + "=?", args, null, null, null);
                // Any matching row is enough; the wid column itself is not read.
                if (cursor != null && cursor.getCount() > 0) {
                    whiteCache.put(pkg, 1);
                    DebugLog.log(":isSecurity" + pkg);
                    cursor.close();
                    return true;
                }
                whiteCache.put(pkg, 0);
                cursor.close();
            } catch (Exception e) {
            }
        } else {
            return b != 0;
        }
        return false;
    }

}
