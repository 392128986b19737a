/*
 * Fetches exclusion entries from the t_avl_exl table of DbManager's database by a list of hash
 * values, turning each row's pkg, exh and name columns into an ExclusionItem.
 */
package org.zennolix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dr.avl.entity.info.VirusEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExclusionDao {


    Context context;

    public final String tableName = "t_avl_exl";
    Map<String, VirusEntity.ExclusionItem> entities;

    public ExclusionDao(Context context) {
        this.context = context;
        entities = new HashMap<>();
    }

    protected VirusEntity.ExclusionItem readEntity(Cursor cursor) {
        VirusEntity.ExclusionItem e = new VirusEntity.ExclusionItem();
        e.packageName = cursor.getString(cursor.getColumnIndex("pkg"));
        e.hash = cursor.getString(cursor.getColumnIndex("exh"));
        e.name = cursor.getString(cursor.getColumnIndex("name"));
        return e;
    }

    /**
     * Returns an empty list for an empty input without opening the database; a null input throws
     * inside the try and also ends as an empty list.
     */
    public List<VirusEntity.ExclusionItem> queryByExh(List<String> exhs) {
        List<VirusEntity.ExclusionItem> list = new ArrayList<>();

        try {
            if (exhs.isEmpty()) {
                return list;
            }
            SQLiteDatabase db = DbManager.getInstance(context).getDatabase();
            if (db != null) {
                // one bound placeholder per hash
                String whereCause = "(";
                for (int i = 0; i < exhs.size(); i++) {
                    whereCause += "?,";
                }

                // For three hashes the loop gives "(?,?,?,". Dropping the trailing comma and
                // closing the bracket gives "(?,?,?)", matched one to one with the bound array.
                whereCause = whereCause.substring(0, whereCause.length() - 1);
                whereCause += ")";

                Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE " + "exh" + " in " + whereCause,
                        exhs.toArray(new String[0]));
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        VirusEntity.ExclusionItem p = readEntity(cursor);
                        if (p != null) {
                            list.add(p);
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any failure clears the list, so a caller gets all matches or none, never a partial
            // set.
            Log.e("ExclusionDao", "queryByExh failed", e);
            list.clear();
        }
        return list;
    }

}
