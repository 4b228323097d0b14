/*
 * Lists the user's saved songs from LitePal with the last stored first, opens a tapped one in
 * zjjp, and starts a new one in xjjp. The list is read from the database in onCreate, again in
 * every onResume, and again after a row is deleted through detele. Each load either shows the
 * empty hint or builds a fresh zjjpAdapter and click handler. The chosen song is passed on through
 * pianoContant.title and pianoContant.content.
 */
package com.synotro.piano;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdador.textospeech.R;

import java.util.List;

import org.litepal.LitePal;

public class zjjpHome extends AppCompatActivity {
    private zjjpAdapter mAdapter;
    /**
     * The click handlers read this field, and each reload replaces it together with the adapter.
     */
    public List<JianPuList> JianPuLists;
    private LinearLayout kongTishi;
    private ListView zijpHome_listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjjp_home);
        kongTishi = ((LinearLayout) findViewById(R.id.kongTishi));

        zijpHome_listView = ((ListView) findViewById(R.id.zijpHome_listView));
        JianPuLists = LitePal.findAll(JianPuList.class);
        if (JianPuLists.size() == 0){
            kongTishi.setVisibility(View.VISIBLE);
        }else {
            kongTishi.setVisibility(View.GONE);
            mAdapter = new zjjpAdapter(zjjpHome.this,JianPuLists);
            zijpHome_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the same reverse mapping as zjjpAdapter, so the tapped row and the
                    // opened song match; with 4 songs, position 0 opens index 3.
                    int p = JianPuLists.size()-1-position;
                    pianoContant.title = JianPuLists.get(p).getTitle();
                    pianoContant.content = JianPuLists.get(p).getContent();

                    Intent i = new Intent(zjjpHome.this, zjjp.class);
                    startActivity(i);
                }
            });
            zijpHome_listView.setAdapter(mAdapter);
        }
    }

    public void xinjian(View view){
        Intent i = new Intent(zjjpHome.this, xjjp.class);
        startActivity(i);
    }

    /**
     * Reloads on the main thread after a delete, and clears the adapter once the last song is gone
     * so that the list stops showing removed rows.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JianPuLists = LitePal.findAll(JianPuList.class);
            if (JianPuLists.size() == 0){
                kongTishi.setVisibility(View.VISIBLE);
                zijpHome_listView.setAdapter(null);
            }else {
                kongTishi.setVisibility(View.GONE);
                mAdapter = new zjjpAdapter(zjjpHome.this,JianPuLists);
                zijpHome_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int p = JianPuLists.size()-1-position;
                        pianoContant.title = JianPuLists.get(p).getTitle();
                        pianoContant.content = JianPuLists.get(p).getContent();

                        Intent i = new Intent(zjjpHome.this, zjjp.class);
                        startActivity(i);
                    }
                });
                zijpHome_listView.setAdapter(mAdapter);
            }
        }
    };
    public void detele(){
        // Posts message 0; handleMessage ignores the value and reloads on a later main-loop pass,
        // after the adapter's click has returned.
        handler.sendEmptyMessage(0);
    }
    public void goBack(View view){
        finish();
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();

        JianPuLists = LitePal.findAll(JianPuList.class);
        if (JianPuLists.size() == 0){
            kongTishi.setVisibility(View.VISIBLE);
            // Clearing the adapter hides rows left over from an earlier load when the table is now
            // empty.
            zijpHome_listView.setAdapter(null);
        }else {
            kongTishi.setVisibility(View.GONE);
            mAdapter = new zjjpAdapter(zjjpHome.this,JianPuLists);
            zijpHome_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int p = JianPuLists.size()-1-position;
                    pianoContant.title = JianPuLists.get(p).getTitle();
                    pianoContant.content = JianPuLists.get(p).getContent();

                    Intent i = new Intent(zjjpHome.this, zjjp.class);
                    startActivity(i);
                }
            });
            zijpHome_listView.setAdapter(mAdapter);
        }
    }
}
