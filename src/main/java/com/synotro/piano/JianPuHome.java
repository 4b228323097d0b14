/*
 * Shows a built-in list of numbered-notation songs and hands the chosen one to the zjjp screen.
 * onCreate pairs each entry of jianpu.title with the entry at the same index of jianpu.content
 * into a JSON object and lists these through JianPuHomeAdapter. A tap copies that pair into the
 * static fields pianoContant.title and pianoContant.content before starting zjjp, which reads
 * those fields in its own onCreate.
 */
package com.synotro.piano;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdador.textospeech.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JianPuHome extends AppCompatActivity {
    private JianPuHomeAdapter jphAdapter;
    private ListView listview;
    /**
     * One object per song with keys "title" and "content"; the click handler looks items up by the
     * tapped position directly.
     */
    public JSONArray jsonArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jian_pu_home);
        jsonArray = new JSONArray();
        // The loop runs to the length of title and reads content at the same index, so
        // jianpu.content needs at least as many entries as jianpu.title.
        for (int i=0;i<jianpu.title.length;i++){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title",jianpu.title[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                jsonObject.put("content",jianpu.content[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArray.put(jsonObject);
        }

        listview = ((ListView)findViewById(R.id.listView));
        jphAdapter = new JianPuHomeAdapter(this,jsonArray);
        listview.setAdapter(jphAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    pianoContant.title = jsonArray.getJSONObject(position).getString("title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    pianoContant.content = jsonArray.getJSONObject(position).getString("content");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both fields are set before the start so that zjjp sees this song when it reads
                // them.
                Intent i = new Intent();
                i.setClass(JianPuHome.this,zjjp.class);
                startActivity(i);
            }
        });
    }
    public void goBack(View view){
        finish();
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
