/*
 * Lists quiz themes as expandable rows. Tapping a row toggles a panel whose two buttons open
 * RevisionThemeActivity and LaunchQuizActivity, both passing the theme's number as theme_number.
 * onCreate wires an empty list into the adapter, then turns each Theme from ApplicationUtils into
 * a Quiztem row and notifies the adapter. The expanded flag lives on each Quiztem rather than on
 * the view holder, so it survives view recycling. bind reads that flag on every bind to show or
 * hide the panel.
 */
package com.lansalio.bilalmuezzinapp.components.quiz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.common.JustifyGothamTextView;

import java.util.ArrayList;
import java.util.List;

public class QuizActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<Theme> themeList;
    /**
     * Display rows, shared by reference with the adapter; additions appear only after a notify
     * call.
     */
    private List<Quiztem> quizList;
    private QuizThemeAdapter quizThemeAdapter;
    private ApplicationSettings applicationSettings ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(this.applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#"+this.applicationSettings.getSelectedThemeColor()));
        }

        Bundle extra = getIntent().getExtras();
        // Extras are optional; when they are present, a boolean extra sets the inherited
        // redirectToHome flag.
        if(extra!=null){
            redirectToHome = extra.getBoolean("onesignal");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        recyclerView = findViewById(R.id.quiz_themes_items);
        quizList = new ArrayList<>();

        // The cast holds because quizList was just created as an ArrayList.
        quizThemeAdapter = new QuizThemeAdapter((ArrayList<Quiztem>) quizList);
        // Change animations are turned off so that toggling a row rebinds it in place instead of
        // cross-fading between old and new row views. The cast depends on the RecyclerView's
        // default item animator, which is a SimpleItemAnimator subclass; a null or different
        // animator would make this line fail.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(quizThemeAdapter);

        // Rows are added only after the adapter is attached; preapareThemesItems notifies it once
        // at the end.
        themeList = ApplicationUtils.getThemeList(this);
        preapareThemesItems();

    }


    /**
     * Maps each Theme to a Quiztem in order. Its colour string goes through Color.parseColor,
     * which throws IllegalArgumentException for a value it cannot parse.
     */
    private void preapareThemesItems() {
        for (Theme theme : themeList) {
            Quiztem Quiztem = new Quiztem(theme.getThemeNumber(), theme.getThemeTitle(), theme.getThemeDescription(),Color.parseColor(theme.getColor()));
            quizList.add(Quiztem);
        }
        quizThemeAdapter.notifyDataSetChanged();
    }


    public class QuizThemeAdapter extends RecyclerView.Adapter<QuizThemeAdapter.QuizViewHolder> {

        private List<Quiztem> quizThemeItems;
        /**
         * Taken from the parent in onCreateViewHolder so that the row click handler can look up a
         * view's current adapter position.
         */
        private RecyclerView recyclerView;
        public QuizThemeAdapter(List<Quiztem> quizThemeItems) {
            this.quizThemeItems = quizThemeItems;
        }
        @NonNull
        @Override
        public QuizViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_quiz_theme, parent, false);
            recyclerView = (RecyclerView) parent;
            return new QuizViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final QuizViewHolder quizViewHolder, final int position) {
            final Quiztem quizItem = quizThemeItems.get(position);
            // bind runs on every bind so that a recycled holder shows this item's expansion state
            // rather than the previous item's.
            quizViewHolder.bind(quizItem);
            quizViewHolder.pillarTitle.setText(quizItem.getTitle());
            // The theme number is an object, so toString gives text; an int would be read as a
            // string resource id.
            quizViewHolder.themeNumber.setText(quizItem.getThemeNumber().toString());
            quizViewHolder.themeDescription.setText(quizItem.getDescription());
            quizViewHolder.separator.setBackgroundColor(quizItem.getColor());

            quizViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Flips the stored flag and asks the adapter to rebind that position, which
                    // calls bind to show or hide the panel.
                    int itemPosition = recyclerView.getChildAdapterPosition(v);
                    boolean expanded = quizItem.isExpanded();
                    quizItem.setExpanded(!expanded);
                    notifyItemChanged(itemPosition);

                }
            });

            // set the expansion view buttons listeners
            quizViewHolder.reviser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), RevisionThemeActivity.class);
                    // Both buttons pass the theme number. LaunchQuizActivity treats it as 1-based
                    // and indexes the theme list at the number minus one.
                    intent.putExtra("theme_number", quizItem.getThemeNumber());
                    v.getContext().startActivity(intent);

                }
            });

            quizViewHolder.lancer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), LaunchQuizActivity.class);
                    intent.putExtra("theme_number", quizItem.getThemeNumber());
                    v.getContext().startActivity(intent);

                }
            });
        }

        @Override
        public int getItemCount() {
            return quizThemeItems.size();
        }

        /**
         * Caches one row's views; subItem is the collapsible panel that bind shows or hides.
         */
        public class QuizViewHolder extends RecyclerView.ViewHolder {
            private GothamTextView pillarTitle;
            private TextView themeNumber;
            private Button lancer;
            private Button reviser;
            private JustifyGothamTextView themeDescription;
            private View subItem;
            private ImageView separator;
            public QuizViewHolder(View itemView) {
                super(itemView);

                pillarTitle = itemView.findViewById(R.id.pillar_title);
                themeNumber = itemView.findViewById(R.id.theme_number);


                lancer = itemView.findViewById(R.id.lancer);
                reviser = itemView.findViewById(R.id.reviser);



                themeDescription = itemView.findViewById(R.id.theme_description);
                subItem = itemView.findViewById(R.id.sub_item);

                separator = itemView.findViewById(R.id.separator_vertical);

            }


            private void bind(Quiztem quizItem) {
                boolean expanded = quizItem.isExpanded();
                // GONE rather than INVISIBLE, so a collapsed row leaves no space for the panel.
                subItem.setVisibility(expanded ? View.VISIBLE : View.GONE);
            }
        }
    }


}
