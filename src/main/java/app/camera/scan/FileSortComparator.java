/*
 * Orders JSONObject file entries for display. The entry whose "path" equals
 * DocUtils.getExportPath2("") always sorts first, and folders come before files. Entries of the
 * same kind sort either by the long "date_edit" or by "title" through a Chinese-locale Collator.
 * They go ascending when sortOrder is 0 and descending for any other value.
 */
package app.camera.scan;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.scan.util.DocUtils;

/* 文件排序类 */
public class FileSortComparator implements Comparator {
    public Collator collator = null;
    public String sortField;
    public int sortOrder;
    @Override
    public int compare(Object o1, Object o2) {
        // The collator is created on the first compare and then reused for every later call.
        if(collator == null)   {
            collator = Collator.getInstance(Locale.CHINA);
        }

        JSONObject m1 = (JSONObject) o1;  // 强制转换为JSONObject
        JSONObject m2 = (JSONObject) o2;
        try {
            if (m1.getString("path").equals(DocUtils.getExportPath2(""))) {
                return -1;
            } else if (m2.getString("path").equals(DocUtils.getExportPath2(""))) {
                return 1;
            }

            // Both entries are folders or both are files, so sortField decides: "date_edit"
            // compares timestamps, and any other value compares titles.
            if (m1.getInt("is_folder")==1 && m2.getInt("is_folder")==1 || m1.getInt("is_folder")==0 && m2.getInt("is_folder")==0) {
                if (sortField.equals("date_edit")) {
                    return sortOrder == 0 ? Long.compare(m1.getLong("date_edit"), m2.getLong("date_edit")) : Long.compare(m2.getLong("date_edit"), m1.getLong("date_edit"));
                } else {
                    String title = m1.getString("title");
                    String otherTitle = m2.getString("title");
                    return sortOrder == 0 ? collator.compare(title, otherTitle) : collator.compare(otherTitle, title);
                }
            } else if (m1.getInt("is_folder")==1) {
                return -1;
            } else if (m2.getInt("is_folder")==1) {
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a JSONException from a missing or mistyped key, or when the is_folder
        // values differ and neither is 1; the pair is then treated as equal.
        return 0;
    }
}
