/*
 * Pages through a stage's groups, one page per group. Each page holds a ViewAnimator with a
 * standings list and a rounds list. The adapter owns a single result dialog, notes dialog and
 * delete dialog, plus one set of listeners shared by every page; the listeners reach back through
 * their outer field to use those dialogs and the activity. Tapping a match opens the result
 * dialog, a long press opens the stats screen, and round actions open the notes or delete dialog.
 * displayedChild keeps newly bound pages and toggled pages showing the same animator child.
 */
package com.zallalio.vbtm.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.zallalio.utils.BaseItemPagerAdapter;
import com.zallalio.utils.OptionsDialog;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.activities.GenericActivity;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.dialog.InputDialog;
import com.zallalio.vbtm.dialog.MatchResultDialog;
import com.zallalio.vbtm.fragments.MyStatsFragment;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Stage;

public class GroupPagerAdapter extends BaseItemPagerAdapter {

    /**
     * Set in the constructor from this adapter's activity, and createGroupView inflates with it.
     */
    private LayoutInflater inflater = null;
    /**
     * Field initialisers run before the constructor body, so the dialogs are still null at this
     * point. The listeners only read them later, when a click arrives.
     */
    private final RoundActionListener roundListener = new RoundActionListener2(this);
    private final AdapterView.OnItemClickListener matchClickListener = new MatchClickListener(this);
    private final AdapterView.OnItemLongClickListener matchLongClickListener = new MatchLongClickListener(this);
    /**
     * Chosen by BeanFactory from the tournament type.
     */
    final MatchResultDialog resultDialog;
    final InputDialog notesDialog;
    final OptionsDialog deleteDialog;

    final GenericActivity activity;
    private final int layoutRes;
    private final Stage stage;
    /**
     * Holds 0 or 1, the ViewAnimator child that every page shows. It starts at 0 and flips in
     * toggleAnimation.
     */
    private int displayedChild;

    @Override
    protected View bindItemView(Object item, View view, ViewGroup container) {
        return createGroupView((Group) item, view, container);
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public GroupPagerAdapter(GenericActivity activity
            , int layoutRes
            , Stage stage) {
        super(activity);
        this.activity = activity;
        this.layoutRes = layoutRes;
        this.stage = stage;

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        deleteDialog = new OptionsDialog(activity, R.drawable.ic_delete, R.string.warn, R.string.challenge_delete);
        // Only the cancel button is set here; RoundActionListener2 sets the positive button for
        // each round just before showing the dialog.
        deleteDialog.setNegativeButton(R.string.cancel, null);
        resultDialog = BeanFactory.createResultsHelper(stage.getTournament().getType(), activity);
        notesDialog = new InputDialog(activity, R.drawable.ic_edit, R.string.edit, R.string.notes);
        notesDialog.setMaxLength(20);
    }

    /**
     * Ignores null and placeholder matches. Otherwise it makes the match current on the activity
     * and shows a new stats fragment. Both the long click and the dialog's stats button arrive
     * here.
     */
    void openMatch(Match match) {
        if (match != null && !match.hasPlaceholder()) {
            activity.setMatch(match);
            activity.showFragment(MyStatsFragment.newInstance());
        }
    }

    @Override
    public int getCount() {
        return stage.getGroups().size();
    }

    public Group getGroup(int index) {
        return stage.getGroups().get(index);
    }

    public void toggleAnimation(ViewPager viewPager) {
        // Flips between the two children, so 0 becomes 1 and 1 becomes 0, then applies the new
        // value to every page that has a view.
        displayedChild = (displayedChild == 1) ? 0 : 1;
        int count = getCount();
        int position = viewPager.getCurrentItem();
        for (int i = 0; i < count; ++i) {
            View page = findViewForPosition(viewPager, i);
            // Pages without a view are skipped; createGroupView applies displayedChild to them
            // when it binds them.
            if (page != null) {
                ViewAnimator animator = ((ViewAnimator) page.findViewById(R.id.viewAnimator));
                // Only the current page slides. The others switch at once, with their animations
                // cleared so no off-screen animation runs.
                if (i == position) {
                    animator.setInAnimation(activity, R.anim.slide_in_bottom);
                    animator.setOutAnimation(activity, R.anim.slide_out_top);
                } else {
                    animator.setInAnimation(null);
                    animator.setOutAnimation(null);
                }
                animator.setDisplayedChild(displayedChild);
            }
        }
    }

    public void refreshAdapters(ViewPager viewPager) {
        int count = getCount();
        for (int i = 0; i < count; ++i) {
            View view = findViewForPosition(viewPager, i);
            if (view != null) {
                ListView lvGroups = (ListView) view.findViewById(R.id.lvGroups);
                // The instanceof checks skip lists whose adapter is null or of another type.
                if (lvGroups.getAdapter() instanceof ResultListAdapter2) {
                    ResultListAdapter2 resultListAdapter = (ResultListAdapter2) lvGroups.getAdapter();
                    resultListAdapter.notifyDataSetChanged();
                }
                ListView lvRounds = (ListView) view.findViewById(R.id.lvRounds);
                if (lvRounds.getAdapter() instanceof RoundSectionAdapter) {
                    RoundSectionAdapter roundSectionAdapter = (RoundSectionAdapter) lvRounds.getAdapter();
                    roundSectionAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Reuses the given view when there is one, but builds new adapters for both lists on every
     * bind, so each page reflects the group's current data.
     */
    protected View createGroupView(Group group, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(layoutRes, null);
        }
        ViewAnimator animator = (ViewAnimator) view.findViewById(R.id.viewAnimator);
        ListView lvGroups = (ListView) view.findViewById(R.id.lvGroups);
        ListView lvRounds = (ListView) view.findViewById(R.id.lvRounds);

        lvGroups.setAdapter(BeanFactory.createGroupAdapter(stage.getTournament().getType(), activity, group, false));
        RoundSectionAdapter roundSectionAdapter = BeanFactory.createRoundAdapter(stage.getTournament().getType(), activity, stage.getTieBreaking(), group.getRounds());
        // configure receives the shared round listener along with the activity's editor and
        // challenge flags.
        roundSectionAdapter.configure(roundListener, activity.isEditor(), activity.isChallenge());
        lvRounds.setAdapter(roundSectionAdapter);
        lvRounds.setOnItemClickListener(matchClickListener);
        lvRounds.setOnItemLongClickListener(matchLongClickListener);

        // Animations are cleared before setDisplayedChild, so a rebound page jumps straight to the
        // current child instead of sliding.
        animator.setInAnimation(null);
        animator.setOutAnimation(null);
        animator.setDisplayedChild(displayedChild);

        return view;
    }
}
