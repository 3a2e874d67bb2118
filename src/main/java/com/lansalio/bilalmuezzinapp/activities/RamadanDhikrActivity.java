/*
 * Shows a fixed list of Ramadan dhikr entries, each a title followed by its text. onCreate applies
 * the saved theme and status bar colour, sets up the toolbar with an up button, and attaches an
 * adapter that reads two parallel string arrays from resources and pairs them by index.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;

public class RamadanDhikrActivity extends BaseActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        // The theme must be set before super.onCreate so the stored colour applies to the inflated
        // layout.
        ApplicationSettings applicationSettings = ApplicationSettings.getInstance(RamadanDhikrActivity.this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ramadan_dhikr);
        
        // Status bar colouring needs API 21. The stored colour lacks the '#', so one is added
        // before parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ramadan_dhikrs);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given the activity as context only to load its string arrays once.
        recyclerView.setAdapter(new DhikrAdapter(this));
    }
    
    /**
     * Row i shows titles[i] over contents[i]. Both arrays are loaded once in the constructor and
     * never change afterwards.
     */
    public class DhikrAdapter extends RecyclerView.Adapter<DhikrAdapter.DhikrViewHolder> {
        
        private final String titles[];
        private final String contents[];
        
        DhikrAdapter(Context context) {
            titles = context.getResources().getStringArray(R.array.ramadan_dhikr_titles);
            contents = context.getResources().getStringArray(R.array.ramadan_dhikr_contents);
        }
        
        @Override
        public DhikrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ramadan_rappel_item, parent, false);
            return new DhikrViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(DhikrViewHolder holder, int position) {
            holder.title.setText(titles[position]);
            holder.content.setText(contents[position]);
        }
        
        @Override
        public int getItemCount() {
            // The count is the shorter array length, so every shown row has both a title and a
            // content. With 10 titles and 9 contents, 9 rows appear and the last title is left
            // out.
            return Math.min(titles.length, contents.length);
        }
        
        class DhikrViewHolder extends RecyclerView.ViewHolder {
            
            private TextView title;
            private TextView content;
            
            /**
             * The two text views are looked up once per holder and reused on every bind.
             */
            DhikrViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.rappel_title);
                content = (TextView) itemView.findViewById(R.id.rappel_content);
            }
        }
    }
}
