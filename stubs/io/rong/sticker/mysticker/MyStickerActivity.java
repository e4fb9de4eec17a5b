// Stand-in for RongCloud's sticker plugin io.rong.sticker.mysticker.MyStickerActivity (not served by
// any registry): lists the sticker packages installed on the device (their folder names).
package io.rong.sticker.mysticker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;

public class MyStickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.rc_sticker_mine);
        List<String> installed = new ArrayList<>();
        File[] dirs = new File(getFilesDir(), "rc_sticker").listFiles(File::isDirectory);
        if (dirs != null) for (File d : dirs) installed.add(d.getName());
        if (installed.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.rc_sticker_none_installed);
            setContentView(empty);
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, installed));
        setContentView(list);
    }
}
