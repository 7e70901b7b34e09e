/*
 * Logs every element of the given array. Only when the array has more than two elements does it
 * replace the static entries list with the elements from index 2 onward. entries is shared by all
 * instances, so a short array leaves the previous content in place and logs it again.
 */
package app.health.parse;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SwimDataLogger {

    public static List entries = new ArrayList();

    public SwimDataLogger(String[] data) {
        for (int i = 0; i < data.length; i++) {
            Log.d("fitband_bt_swim_",data[i]);

        }
        if (data.length > 2) {
            Log.d("fitband_bt_swim_",">2");
            entries.clear();
            for (int j = 2; j < data.length; j++) {
                entries.add(data[j]);
            }

        }
        for (int i = 0; i < entries.size(); i++) {
            Log.d("fitband_bt_swim_",entries.size()+"\t"+entries.get(i));
        }
    }


}
