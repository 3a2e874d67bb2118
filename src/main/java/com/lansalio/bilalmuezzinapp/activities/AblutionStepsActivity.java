/*
 * Shows a fixed grid of twelve ablution step buttons, and a tap opens AblutionStepDetailsActivity
 * for that step. onCreate themes the window and toolbar and attaches an adapter to the GridView.
 * The adapter builds each cell on demand: it turns the 0-based grid position into a 1-based step
 * number and uses it to look up the drawable and format the label by resource name. The same
 * number is passed as the "ablution_step_index" extra.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

public class AblutionStepsActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(applicationSettings.getSelectedThemeColorId());
        setContentView(R.layout.activity_ablution_steps);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar mToolbar = findViewById(R.id.main_toolbar);

        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new AblutionStepsAdapter(this));
    }

    public class AblutionStepsAdapter extends BaseAdapter {

        /**
         * Used for the package name and the resources when the label and icon are resolved by
         * name.
         */
        Context context;

        public AblutionStepsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            ViewHolder holder;
            // Steps are numbered from 1, so position 0 becomes step 1; for example, position 4
            // loads drawable ablution_step5 and opens step 5.
            final int pos = position + 1;
            int imgId;

            // A null convertView means a new cell must be inflated; otherwise the holder saved in
            // the tag is reused.
            if (view == null) {
                holder = new ViewHolder();

                LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                // The cell is inflated without a parent, so the grid supplies its own layout
                // params for it.
                view = inflater.inflate(R.layout.icon_button, null);
                holder.buttonName = view.findViewById(R.id.buttonName);
                holder.icon = view.findViewById(R.id.buttonImage);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            // set on every bind so a recycled view opens its current step
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    Intent intent = new Intent(parent.getContext(), AblutionStepDetailsActivity.class);
                    intent.putExtra("ablution_step_index", pos);
                    parent.getContext().startActivity(intent);
                }
            });

            // The drawable is found by name at runtime, so drawables ablution_step1 to
            // ablution_step12 must exist; getIdentifier returns 0 when a name is missing.
            imgId = getResources().getIdentifier("ablution_step" + pos, "drawable", context.getPackageName());
            holder.icon.setImageResource(imgId);
            // The string resource "ablution_step" is a format string filled with the step number;
            // for example, pos 3 fills in 3 before the text is upper-cased.
            holder.buttonName.setText(context.getString(context.getResources().getIdentifier("ablution_step", "string", context.getPackageName()), pos).toUpperCase());

            return view;
        }

        @Override
        public int getCount() {
            // The count is fixed at 12, matching the twelve step layouts the detail screen can
            // show and the drawables named by number.
            return 12;
        }

        @Override
        public Object getItem(int position) {
            // getView never calls getItem or getItemId, so these return placeholder values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Holds the cell's icon and label so a recycled cell skips the findViewById lookups.
         */
        public class ViewHolder {
            public ImageView icon;
            public GothamTextView buttonName;
        }
    }
}
