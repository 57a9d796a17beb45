/*
 * Shows one double-elimination stage of a tournament in two forms, a bracket drawing and a list of
 * rounds, and exports it either as an HTML page or as a list of views. updateView wires the views,
 * adapters, dialogs and listeners, then calls rebuildRounds. rebuildRounds gathers the following
 * double-elimination stages into mainStages and lowerStages, and it does this while holding the
 * lock on mainStages. It then pushes ranked results forward through propagateResults,
 * propagateLosers and assignResults, lets updateFinals add or drop an extra deciding final, and
 * fills rounds with the finals placed last. exportHtml fills an asset template through
 * renderStages, while createExportViews and addGroups build the views that ExportTask2 uses.
 */
package com.zallalio.vbtm.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.ExportPage;
import com.zallalio.utils.ExportPageGroup;
import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.Paginator;
import com.zallalio.utils.ToastUtils;
import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.RoundActionListener;
import com.zallalio.vbtm.adapters.RoundSectionAdapter;
import com.zallalio.vbtm.adapters.StringListAdapter;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.beans.ScoreTable;
import com.zallalio.vbtm.dialog.InputDialog;
import com.zallalio.vbtm.dialog.MatchResultDialog;
import com.zallalio.vbtm.dialog.PreviewDialog;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.view.BracketsView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreliminariesFragment2 extends BaseFragment {

	Button switchViewButton;
	private Button nextButton;
	private Button backButton;
	
    private ImageView titleImage;

    /**
     * When its displayed child is 0, createExportViews exports the bracket drawing; any other
     * child exports the paged list of rounds.
     */
    ViewAnimator viewAnimator;
	BracketsView bracketsView;
	
    private ImageView shareImage;
    private TextView titleLabel;
	private ListView roundsList;
	private RoundSectionAdapter roundAdapter;
	
	OptionsDialog randomFixturesDialog;
	OptionsDialog exportDialog;
	
	MatchResultDialog bracketAdapter;
	InputDialog editMenu;

    /**
     * After rebuildRounds, holds the current stage first, the winners-side stages after it and,
     * when present, an extra deciding final last. It is also the lock object that rebuildRounds
     * synchronizes on.
     */
    final List<Stage> mainStages = new ArrayList<Stage>();
    /**
     * Losers-side stages in tournament order. propagateLosers feeds them one after another.
     */
    private final List<Stage> lowerStages = new ArrayList<Stage>();
    /**
     * Rounds in display order: the regular main rounds first, then the lower rounds, then the one
     * or two final rounds.
     */
    final List<Round> rounds = new ArrayList<Round>();
    
    private final RoundActionListener selectionListener = new RoundItemListener(this);
    private final AdapterView.OnItemClickListener itemClickListener = new MatchItemClickListener2(this);
    private final AdapterView.OnItemLongClickListener itemLongClickListener = new MatchLongClickListener(this);
    
	/**
	 * Index of the activity's stage in the tournament's stage list, set by updateView.
	 * rebuildRounds scans the stages after it, and isAlreadyClaimed passes it to
	 * selectPreviousStage.
	 */
	int selectedIndex;
    boolean busy;

    public static PreliminariesFragment2 newInstance(){
        return new PreliminariesFragment2();
    }

    /**
     * Null matches and matches with a bye or waiting placeholder are ignored; any other match
     * opens MyStatsFragment.
     */
    void recordMatch(Match match){
        if (match != null  && !match.hasPlaceholder()){
            activity.setMatch( match );
            activity.showFragment(MyStatsFragment.newInstance());
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses a view from the base class when it returns one; the layout is inflated only when
        // it returns null.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v == null ){
		    v = inflater.inflate(R.layout.fragment_preliminaries, container, false);
        }
        titleImage = (ImageView) v.findViewById(R.id.ivTitle);
        titleLabel = (TextView) v.findViewById(R.id.lblTitle);
		shareImage = (ImageView) v.findViewById(R.id.ivShare);
		switchViewButton = (Button) v.findViewById(R.id.btSwitchView);
        viewAnimator = (ViewAnimator) v.findViewById(R.id.viewAnimator);
        bracketsView = (BracketsView) v.findViewById(R.id.bracketsView);
        roundsList = (ListView) v.findViewById(R.id.lvRounds);
		
        backButton = (Button) v.findViewById(R.id.btBack);
        nextButton = (Button) v.findViewById(R.id.btNext);
		
		return v;
	}

    @Override
    public boolean isAlreadyClaimed(){

        // If tryClaim succeeds, the bracket view is locked, the activity moves to the stage at
        // selectedIndex, and false is returned. If the claim fails, true is returned and nothing
        // here changes.
        if (tryClaim()){
            if (bracketsView != null) bracketsView.lock();
            activity.selectPreviousStage(selectedIndex);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void loadContent() {
        // The activity is refreshed first so that updateView reads its current tournament and
        // stage.
        refreshActivity();
        updateView();
    }

    /**
     * Every call builds new adapters, dialogs and listeners instead of reusing the old ones, and
     * it ends by rebuilding the stage lists and rounds.
     */
    public void updateView(){
        // Without both a tournament and a stage nothing happens, and the views keep their previous
        // state.
        if (activity.getTournament() != null && activity.getStage() != null){
            // indexOf yields -1 when the stage is not in the list; rebuildRounds then scans from
            // index 0.
            selectedIndex = activity.getTournament().getStages().indexOf( activity.getStage() );

            String title = activity.getTournament().getName();
            // The icon is sized to the image view's current size, which is 0 by 0 before the first
            // layout pass.
            titleImage.setImageBitmap( activity.getTournament().getIconBitmap( titleImage.getWidth(), titleImage.getHeight() ) );
            titleLabel.setText("" + title);
            shareImage.setVisibility(View.VISIBLE);
            switchViewButton.setVisibility( View.VISIBLE );
            nextButton.setVisibility(View.VISIBLE);

            viewAnimator.setInAnimation( activity, R.anim.slide_in_bottom );
            viewAnimator.setOutAnimation( activity, R.anim.slide_out_top );

            // The fragment's own lists are passed here. rebuildRounds refills their contents at
            // the end of this method.
            bracketsView.setStages( mainStages, lowerStages );
            bracketsView.unlock();
            roundAdapter = BeanFactory.createRoundAdapter(
                    activity.getTournament().getType(),
                    activity,
                    activity.getStage().getTieBreaking(),
                    rounds);
            
            editMenu = new InputDialog( activity, R.drawable.ic_edit, R.string.edit, R.string.notes);
            roundAdapter.configure( selectionListener, activity.isEditor(), false );
            roundAdapter.registerDataSetObserver( new TeamsObserver( this ) );
            roundsList.setAdapter(roundAdapter);

            bracketAdapter = BeanFactory.createResultsHelper(activity.getTournament().getType(), activity);
            roundsList.setOnItemClickListener( itemClickListener );
            roundsList.setOnItemLongClickListener( itemLongClickListener );

            randomFixturesDialog = new OptionsDialog( activity, R.string.random_fixtures );
            // Answering yes goes to RandomFixturesClickListener and answering no goes to
            // ResetClickListener.
            randomFixturesDialog.setPositiveButton( R.string.yes, new RandomFixturesClickListener( this ) );
            randomFixturesDialog.setNegativeButton(R.string.no, new ResetClickListener( this ) );

            exportDialog = new OptionsDialog(activity, R.string.export_as, new StringListAdapter( activity, R.array.export_choose) );
            exportDialog.setPositiveButton(R.string.cancel, null);
            exportDialog.getListView().setOnItemClickListener( new ExportItemClickListener( this ) );

            switchViewButton.setText( R.string.view_rounds );
            // One ToolbarClickListener serves all four controls and tells them apart inside its
            // own handler.
            ToolbarClickListener clickListener = new ToolbarClickListener( this );

            backButton.setOnClickListener( clickListener );
            nextButton.setOnClickListener( clickListener );
            shareImage.setOnClickListener( clickListener );
            switchViewButton.setOnClickListener( clickListener );

            rebuildRounds();
            // The adapter is notified because rebuildRounds refilled rounds in place.
            roundAdapter.notifyDataSetChanged();
        }
    }

    final void rebuildRounds(){

        Round lastFinal = null;
        Round firstFinal = null;

        // Holding this lock keeps other code that locks mainStages from seeing the lists half
        // rebuilt.
        synchronized ( mainStages ){
            lowerStages.clear();
            mainStages.clear();
            // The current stage is always the first main stage, even when no later stage
            // qualifies.
            mainStages.add( activity.getStage() );

            for( int i = selectedIndex+1; i < activity.getTournament().getStages().size(); i++ ){
                Stage stage = activity.getTournament().getStages().get( i );
                if (stage.getType() == StageType.DOUBLE_ELIMINATION){
                    // A losers stage goes to lowerStages in both branches. A winners-side stage
                    // joins mainStages only when it is extra or has fewer groups than the current
                    // stage; otherwise it is skipped. Example: with a 4-group current stage, a
                    // 2-group winners stage is kept and a 4-group winners stage is skipped.
                    if ( stage.isExtra() || stage.getGroups().size() < activity.getStage().getGroups().size()){
                        if (stage.isLosers()){
                            lowerStages.add(stage);
                        } else {
                            mainStages.add(stage);
                        }
                    } else {
                        if (stage.isLosers()) {
                            lowerStages.add(stage);
                        }
                    }
                } else {
                    // The scan ends at the first stage that is not double elimination.
                    break;
                }
            }

            // Order matters. Matches are built and results propagated first, so that updateFinals
            // sees the grand final outcome before it adds or drops the deciding final.
            activity.getStage().buildHeadToHeadMatches();
            propagateResults( activity.getStage() );
            updateFinals();

            rounds.clear();

            int s = mainStages.size();
            int l = lowerStages.size();

            // An extra last main stage is the deciding final that updateFinals may have appended
            // just before this.
            boolean lastIsFinal = s > 0 && mainStages.get(s - 1).isExtra();

            // The second argument of buildRound counts down across the stages. With s = 4 and an
            // extra final, lim is 3 and the stages receive 3, 2, 1, 0. With s = 3 and no extra
            // final, they receive 3, 2, 1.
            for (int i = 0, lim = s-(lastIsFinal ? 1 : 0); i < s; i++) {
                Round round = mainStages.get(i).buildRound(activity, lim - i, 2);
                if (round != null){
                    // The extra final becomes lastFinal. The stage before it, or the last stage
                    // when there is no extra final, becomes firstFinal. Both are held back so they
                    // can be appended after the lower rounds.
                    if (lastIsFinal && i == s-1){
                        lastFinal = round;
                    } else if ((lastIsFinal && i == s-2) || (!lastIsFinal && i == s-1) ) {
                        firstFinal = round;
                    } else {
                        rounds.add(round);
                    }
                }
            }

            // Lower rounds receive l, l-1, ..., 1 as their countdown value.
            for (int i = 0, lim = l; i < lim; i++) {
                Round round = lowerStages.get(i).buildRound(activity, lim - i, 2);
                if (round != null){
                    rounds.add(round);
                }
            }

            // firstFinal gets a numeric suffix only when a deciding final also exists. With just
            // the current stage and the extra final (s = 2), the finals become " I" and " II";
            // with more main stages they become " II" and " III".
            if (firstFinal != null){
                if (lastFinal != null){
                    firstFinal.setName(firstFinal.getName() +( s == 2 && lastIsFinal ? " I" : " II"));
                }
                rounds.add( firstFinal );
            }

            if (lastFinal != null ){
                lastFinal.setName(lastFinal.getName() +( s == 2 && lastIsFinal ? " II" : " III"));
                rounds.add( lastFinal );
            }
        }
    }

    // Adds or removes matches of a series so that only the matches still needed to decide it remain
    final void adjustMatchList( Match target ){
        Stage stage = target.getRound().getGroup().getStage();
        if (stage.getType() == StageType.DOUBLE_ELIMINATION && stage.isHeadToHeadBestOf()){
            // numMatches comes from getHeadToHead. halfNumMatches is the number of wins that
            // settles the series: 2 when numMatches is 3, and 3 when it is 5. Only the first
            // halfNumMatches slots start enabled, because that is the fewest matches in which one
            // side can reach that count.
            int numMatches = stage.getHeadToHead();

            int halfNumMatches = numMatches / 2 + 1;
            boolean[] enabled = new boolean[numMatches];
            for( int i = 0; i < halfNumMatches; i++ ){
                enabled[i] = true;
            }

            List<Match> fullList = target.getRound().findRelatedMatches(target);

            int homeWins = 0;
            int awayWins = 0;
            // Wins are counted from the target's side: in a match stored the other way round
            // (isReversedOf), winner 2 counts as a home win. The scan stops at the first unplayed
            // match, so later slots keep their starting state.
            for( int i = 0; i < numMatches; i++ ){
                Match tail = i < fullList.size() ? fullList.get( i  ) : null;
                if (tail != null && tail.isPlayable()) {
                    int winner = tail.getScore().getPoints();

                    if ((tail.equals(target) && winner == 1) || (tail.isReversedOf(target) && winner == 2)) {
                        homeWins++;
                    } else if ((tail.equals(target) && winner == 2) || (tail.isReversedOf(target) && winner == 1)) {
                        awayWins++;
                    }

                    int difference = Math.abs(homeWins - awayWins);

                    // The scan also stops when match i added no counted win (the total is not
                    // above i, as with a points value other than 1 or 2), or when one side leads
                    // by halfNumMatches. In a best of 3, a 2-0 lead stops here and leaves [true,
                    // true, false].
                    if ((homeWins + awayWins) <= i || difference == halfNumMatches) {
                        break;
                    }

                    // Example: a best of 3 tied 1-1 after two matches keeps enabled[1] true and
                    // sets enabled[2] true. A 3-1 in a best of 5 sets enabled[4] false, because
                    // one side has reached 3.
                    enabled[i] = !(homeWins == halfNumMatches && awayWins == halfNumMatches);

                    if ((i + 1) < numMatches) {
                        enabled[i + 1] = !(homeWins == halfNumMatches || awayWins == halfNumMatches);
                    }
                } else {
                    break;
                }
            }

            // Slots are walked from the end, and the last occurrence of the match returned by
            // findOtherMatch is looked up on each pass. A disabled slot that has a match removes
            // that last occurrence. An enabled slot beyond the existing matches inserts a new
            // match with the same home and away right after it.
            for( int i = numMatches-1; i >= 0; i-- ){

                Match myself = target.findOtherMatch();
                int index = target.getRound().getMatches().lastIndexOf( myself );

                if ( !enabled[i] && i < fullList.size() ){
                    target.getRound().getMatches().remove(index);
                } else if (enabled[i] && i >= fullList.size()){
                    Match creation = new Match( target.getRound() );
                    creation.setAway( myself.getAway() );
                    creation.setHome( myself.getHome() );
                    target.getRound().getMatches().add(index+1, creation);
                }

            }
        }
    }


    /**
     * Puts results into finalStage, two per group in list order, unless the stage already holds
     * exactly the same distinct results; in that case its groups and matches stay untouched.
     * results is consumed from its front, so the caller's list shrinks. Each entry is wrapped in a
     * new Result that uses the stage's tie-breaking. Example with 2 groups and [a, b, c, d]: group
     * 0 gets a and b, and group 1 gets c and d.
     */
    private void assignResults( List<Result> results, Stage finalStage ){
        List<Result> found = new ArrayList<Result>();
        for (Group group:finalStage.getGroups()){
            for (Result result:group.getResults()){
                if (!found.contains(result)){
                    found.add(result);
                }
            }
        }

        // The comparison uses equals through contains and containsAll, and the order of results
        // does not matter.
        if (!(found.size()==results.size() && found.containsAll(results) && results.containsAll(found))){

            for (Group group:finalStage.getGroups()){

                group.getResults().clear();

                for (int i = 0; i < 2; i++) {
                    if (!results.isEmpty()){
                        Result result = new Result(results.remove(0), finalStage.getTieBreaking());
                        group.getResults().add(result);
                    } else {
                        // A missing result leaves its group short, and one toast is shown per
                        // empty slot.
                        ToastUtils.showToast(activity, R.string.tournament_corrupted);
                    }
                }
            }

            // Matches are rebuilt only after the participants change, so a stage whose
            // participants are unchanged keeps its existing matches and scores.
            finalStage.buildHeadToHeadMatches();
        }
    }

    /**
     * semiStage is the last regular main stage, and finalStage is the extra stage after it, if
     * there is one. When a stage exists before semiStage, semiStage is seeded from that stage's
     * single winner and the last lower stage's results. Once semiStage has one winner and one
     * loser, an extra final is created or dropped depending on where that loser came from. If the
     * current stage is the only main stage, it gets an unmodifiable extra final instead.
     * mainStages must not be empty, and when the last stage is extra a stage must exist before it.
     */
    private void updateFinals() {
        int numStages = mainStages.size();
        Stage lastStage = mainStages.get( numStages-1 );
        Stage finalStage = null;
        Stage semiStage;
        if ( lastStage.isExtra() ){
            finalStage = lastStage;
            semiStage = mainStages.get( numStages-2 );
        } else {
            semiStage = lastStage;
        }

        // valid needs at least one regular main stage before semiStage: more than one main stage
        // without an extra final, or more than two with one.
        boolean valid = ( mainStages.size() > 1 && finalStage == null ) || (mainStages.size() > 2 && finalStage != null );

        if (valid){
            // The stage just before semiStage is used; the block runs only when its ranked winners
            // number exactly one.
            List<Result> semiResults = mainStages.get(finalStage != null ? numStages-3 : numStages-2).getRankedResults( false );
            if ( semiResults != null && semiResults.size() == 1){
                // lowerStages must not be empty here. Its last stage's ranked winners are appended
                // after the main-side winner, so semiStage gets [main winner, lower winner] when
                // each side yields one.
                List<Result> thirdPlaceResults = lowerStages.get( lowerStages.size()-1 ).getRankedResults( false );
                if (thirdPlaceResults != null ){
                    semiResults.addAll( thirdPlaceResults );
                }

                // With any other count, semiStage's participants are left as they are.
                if (semiResults.size() == 2){
                    assignResults( semiResults, semiStage );
                }

                List<Result> finalScores = semiStage.getRankedResults( false );
                List<Result> finalLosers = semiStage.getRankedResults( true );

                if ( finalScores != null && finalScores.size() == 1
                     && finalLosers != null && finalLosers.size() == 1){


                    Result results = finalLosers.get(0);

                    // changed is true when the loser's participant is not normal or when the
                    // loser's Result appears in any group of a lower stage. It stays false when
                    // the loser is found in no lower stage.
                    boolean changed = !results.getParticipant().isNormal();
                    if (!changed){
                        for( Stage stage_ : lowerStages ){
                            for( Group group: stage_.getGroups() ){
                                if (group.getResults().contains( results )){
                                    changed = true;
                                    break;
                                }
                            }

                            if (changed){
                                break;
                            }
                        }
                    }

                    // The new extra final is a copy of semiStage marked extra. It is seeded with
                    // the loser first and the winner second, and appended to both mainStages and
                    // the tournament's stage list.
                    if (!changed && finalStage == null){
                        //create
                        finalStage = semiStage.copyStage( semiStage.getTournament() );
                        finalStage.setExtra(true);
                        finalLosers.addAll(finalScores);

                        assignResults(finalLosers, finalStage);

                        mainStages.add(finalStage);
                        activity.getTournament().getStages().add(finalStage);
                        bracketsView.refresh();
                    } else if (changed && finalStage != null){
                        //removeStage
                        mainStages.remove(mainStages.size()-1);
                        activity.getTournament().getStages().remove(activity.getTournament().getStages().size()-1);
                        bracketsView.refresh();
                    }
                }
            }
        } else if (finalStage == null) {
            finalStage = semiStage.copyStage( semiStage.getTournament() );
            finalStage.setExtra( true );
            finalStage.setUnmodifiable( true );

            Group semiGroup = semiStage.getGroups().get( 0 );
            List<Result> winners = new ArrayList<Result>();
            winners.addAll( semiGroup.getResults() );

            assignResults(winners, finalStage );

            mainStages.add(finalStage);
            activity.getTournament().getStages().add(finalStage);
        }
    }

    /**
     * Pushes each main stage's ranked winners into the next main stage, recursing forward. It
     * never fills the last regular main stage or the extra final; updateFinals seeds those. Trace
     * with [S0, S1, S2]: S0's winners go to S1, and then S1 stops because S2 is the last regular
     * stage. An extra final after S2 gives the same result.
     */
    private void propagateResults(Stage stage) {
        int currentIndex = mainStages.indexOf(stage);
        if ( currentIndex < mainStages.size()-1 ){
            boolean hasFinalStage = mainStages.get( mainStages.size()-1 ).isExtra();

            if (!hasFinalStage || currentIndex < mainStages.size()-2){
                boolean lastRound = (hasFinalStage && currentIndex + 1 == mainStages.size() - 2)
                        || (!hasFinalStage && currentIndex + 1 == mainStages.size() - 1);
                List<Result> results = stage.getRankedResults(false);
                if (!lastRound && results != null && !results.isEmpty()) {
                    Stage nextStage = mainStages.get(currentIndex + 1);
                    assignResults( results, nextStage );
                    propagateResults(nextStage);
                }
            }

            // Losers are propagated once, from the first main stage, after the winners chain has
            // returned.
            if (currentIndex == 0){
                propagateLosers(stage, null);
            }
        }
    }

    /**
     * Fills lower stages one after another. The first lower stage gets the first main stage's
     * ranked losers. Each later lower stage gets the previous lower stage's ranked winners, and
     * after an even lower index it also gets the losers of the next main stage, interleaved.
     * Trace: lower 0 gets main 0's losers; lower 1 gets lower 0's winners plus main 1's losers;
     * lower 2 gets only lower 1's winners.
     */
    private void propagateLosers( Stage fromMainStage, Stage fromLowerStage) {
        int mainIndex = fromMainStage != null ? mainStages.indexOf(fromMainStage) : -1;
        int lowerIndex = fromLowerStage != null ? lowerStages.indexOf(fromLowerStage) : -1;

        List<Result> lowerResults = new ArrayList<Result>();
        // Recursion stops when there is no next lower stage; a lowerIndex of -1 targets lower
        // stage 0.
        if ( lowerIndex < lowerStages.size()-1){

            if ( fromLowerStage != null){
                List<Result> tmpResults= fromLowerStage.getRankedResults( false );
                if (tmpResults!= null ){
                    lowerResults.addAll(tmpResults);
                }
            }

            if (fromLowerStage == null || (fromMainStage!=null && lowerIndex % 2 == 0)){

                List<Result> tmpResults= fromMainStage.getRankedResults( true );
                if (tmpResults != null ){
                    if (lowerResults.isEmpty()){
                        lowerResults.addAll( tmpResults );
                    } else {
                        int i = 0;
                        // Main-side losers are inserted at positions 0, 2, 4 and so on. Example:
                        // lower winners [a, b] and main losers [x, y] give [x, a, y, b]. The list
                        // returned by getRankedResults is drained in the process.
                        while( tmpResults.size() > 0 ){
                            lowerResults.add(i, tmpResults.remove(0) );
                            i+=2;
                        }
                    }
                }
                // After main losers are used, the next main stage becomes the source for the next
                // merge.
                if ( mainIndex != -1 && mainIndex < mainStages.size()-1 ){
                    fromMainStage = mainStages.get( mainIndex+1 );
                }
            }

            // If nothing is ranked yet, propagation stops, and later lower stages keep their
            // current participants.
            if (!lowerResults.isEmpty()) {
                Stage nextStage = lowerStages.get(lowerIndex + 1);
                assignResults(lowerResults, nextStage);
                propagateLosers( fromMainStage, nextStage);
            }
        }
    }


    /**
     * Fills the HTML template with the tournament's icon, name and width, cuts the reusable
     * snippets out of it, renders the main and lower stages separated by a divider, and shows the
     * result in a PreviewDialog that can share it.
     */
    final void exportHtml(){
        activity.showLoading(true);
        InputStream is = null;
        try{
            is = activity.getResources().getAssets().open("template-double-elimination.html");
            String template = CommonUtils.readStream(is);

            if (template != null){
                String icon = BitmapUtils.encodeBitmapToBase64( activity.getTournament().getIconBitmap(0,0) );
                if ( icon == null ){
                    icon = "";
                }

                int gtw = Math.max(mainStages.size(), lowerStages.size());
                // Width in points for the widest list: 230 per column plus 52.5 between columns.
                // Three columns give 230*3 + 52.5*2 = 795, written as "795.0pt".
                float gw = 230 * gtw + (50+2.5f)*(gtw-1);

                template = template.replace("${tournamentIcon}", icon)
                        .replace("${tournamentName}", activity.getTournament().getName())
                        .replace("${width}", "" + gw +"pt");

                // Each marker pair cuts a snippet out of the page. The snippet is removed from the
                // template and kept without its markers.
                int start = template.indexOf( "<!-- start-space -->" );
                int end = template.indexOf("<!-- end-space -->", start);
                String spaceTag = template.substring( start, end + "<!-- end-space -->".length());
                template = template.replace(spaceTag, "");
                spaceTag = spaceTag.replace("<!-- start-space -->", "").replace("<!-- end-space -->", "");

                start = template.indexOf( "<!-- start-lines -->" );
                end = template.indexOf("<!-- end-lines -->", start);
                String linesTag = template.substring( start, end + "<!-- end-lines -->".length());
                template = template.replace(linesTag, "");
                linesTag = linesTag.replace("<!-- start-lines -->", "").replace("<!-- end-lines -->", "");

                start = template.indexOf( "<!-- start-lines-up -->" );
                end = template.indexOf("<!-- end-lines-up -->", start);
                String upLinesTag = template.substring( start, end + "<!-- end-lines-up -->".length());
                template = template.replace(upLinesTag, "");
                upLinesTag = upLinesTag.replace("<!-- start-lines-up -->", "").replace("<!-- end-lines-up -->", "");

                // start is left at the position the stage snippet occupied, and the rendered
                // stages are inserted there below.
                start = template.indexOf( "<!-- start-stage -->" );
                end = template.indexOf("<!-- end-stage -->", start);
                String stageTag = template.substring( start, end + "<!-- end-stage -->".length());
                template = template.replace(stageTag, "");
                stageTag = stageTag.replace("<!-- start-stage -->", "").replace("<!-- end-stage -->", "");

                StringBuilder sb = new StringBuilder(template);

                // groupStart is the offset inside each stage snippet where the group snippet
                // stood; renderStages inserts spacers and groups from that point.
                int groupStart = stageTag.indexOf( "<!-- start-group -->" );
                end = stageTag.indexOf("<!-- end-group -->", groupStart);
                String groupTag = stageTag.substring( groupStart, end + "<!-- end-group -->".length());
                stageTag = stageTag.replace(groupTag, "");
                groupTag = groupTag.replace("<!-- start-group -->", "").replace("<!-- end-group -->", "");

                // Shared by both renderStages calls, so each participant's icon is encoded to
                // Base64 once.
                HashMap<Participant, String> imageMap = new HashMap<Participant, String>();

                template = sb.insert(start,
                        renderStages(imageMap, mainStages, spaceTag, linesTag, upLinesTag, stageTag, groupTag, groupStart)
                        + "<div class=\"divider\"></div>"
                        + renderStages(imageMap, lowerStages, spaceTag, linesTag, upLinesTag, stageTag, groupTag, groupStart)
                ).toString();


                PreviewDialog previewDialog = new PreviewDialog( activity, template );
                previewDialog.setOnDismissListener( new DialogDismissListener( this ) );
                previewDialog.setCancelListener(new RoundOptionsClickListener(this));
                previewDialog.setShareListener(new HtmlExportListener( this, template ));
                previewDialog.show();
            }
        } catch (Exception e) {
            ToastUtils.showToast(activity, R.string.export_error);
        } catch (Error e) {
            System.gc();
            ToastUtils.showToast(activity, R.string.export_error);
        } finally {
            activity.showLoading(false);
            // The loading indicator is hidden on every path. Close failures are ignored, including
            // the case where the asset never opened and is is still null.
            try{
                is.close();
            } catch (Exception ex){}
        }
    }


    /**
     * Builds one HTML column per stage, made of group snippets padded with spacer snippets, and a
     * connector column of line snippets after every stage but the last. gw sets a column's leading
     * spacers, and currentWidth sets the spacing between its groups. A stage whose group count
     * differs from the previous stage's starts at currentWidth + 0.5; a stage with the same count
     * reuses the previous gw. Stages of 4, 2 and 1 groups get gw 0, 1.5, 4.5 and currentWidth 1,
     * 4, 10.
     */
    private String renderStages(HashMap<Participant, String> imageMap, List<Stage> iStages, String spaceTag, String linesTag, String upLineTag, String stageTag, String groupTag, int start) {

        StringBuilder result = new StringBuilder();

        float gw = 0;
        float lastWidth = 0;
        float currentWidth = 0;
        int type = 0;
        boolean sameStage = false;

        for( int i = 0; i < iStages.size(); i++ ) {
            Stage stage = iStages.get( i );
            if (i > 0){
                if (type != stage.getGroups().size()){
                    sameStage = false;
                    gw = currentWidth + 0.5f;
                } else {
                    sameStage = true;
                    gw = lastWidth;
                }
            }

            currentWidth = 1 + 2 * gw;

            StringBuilder html = new StringBuilder(stageTag);

            // The number of leading spacers is (int)(2 * gw), one fewer when the stage repeats the
            // previous group count; gw 1.5 gives 3.
            int tl = (int)(2*gw);
            if (sameStage){
                tl -= 1;
            }

            int id = start;
            for( int j = 0; j < tl; j++ ){
                html.insert( id, spaceTag );
                id += spaceTag.length();
            }

            for( int j = 0; j < stage.getGroups().size(); j++ ) {
                Group group = stage.getGroups().get(j);
                // The group's first final result decides which entry is treated as the winner.
                Result topResult = group.getFinalResults()[0];
                for( int k = 0; k < group.getResults().size(); k++ ) {
                    Result result_ = group.getResults().get( k );
                    // (k + 1) % 2 picks the other entry of a two-entry group as the opponent, both
                    // for its head-to-head matches and for deciding whether scores show.
                    Result result2 = group.getResults().get((k + 1) % 2);

                    // A normal participant equal to the top result is styled green; every other
                    // entry, including a winning non-normal one, is styled orange.
                    boolean win = result_.equals( topResult );
                    String groupTagHad = win && result_.getParticipant().isNormal() ? groupTag.replace("${className}", "green") :
                                groupTag.replace("${className}", "orange");

                    String participantImage = imageMap.get( result_.getParticipant() );
                    if (participantImage == null){
                        participantImage = BitmapUtils.encodeBitmapToBase64( result_.getParticipant().loadIconBitmap(0,0) );
                        if (participantImage == null){
                            participantImage = "";
                        }
                        imageMap.put(result_.getParticipant(), participantImage.intern());
                    }

                    String participantName = result_.getParticipant().getName();
                    if (participantName == null){
                        participantName = "";
                    }

                    groupTagHad = groupTagHad.replace("${participantIcon}", participantImage)
                            .replace("${participantName}", participantName.intern() );

                    if (result_.getParticipant().isNormal()){
                        // Scores come from the standing only when the group's top participant is
                        // normal. Otherwise, or when the table is empty, a single "-" cell is
                        // used.
                        ScoreTable score = topResult.getParticipant().isNormal() ? result_.getStanding().createTable(activity, stage.getTieBreaking(), result_.getParticipant(),
                                group.findMatches(result_.getParticipant(), result2.getParticipant()) ) : null;

                        if (score == null || score.getSize() == 0){
                            score = new ScoreTable( 1 );
                            score.setValue(0, "-");
                        }

                        // Score cells are filled only when the opponent is normal; an empty text
                        // leaves its placeholders for the loop below.
                        if (result2.getParticipant().isNormal()) {

                            boolean first = true;
                            for( int l = 0; l < score.getSize(); l++ ){
                                String text = score.getValue( l );
                                if ( !CommonUtils.isEmptyString( text ) ){
                                    // On a losing entry, each column after the first that is not
                                    // set gets the "inv" class and empty text; other columns show
                                    // their text.
                                    if (!first && !win && !score.isSet(l)){
                                        groupTagHad = groupTagHad.replace("${inv" + (l+1) + "}", "inv")
                                                .replace("${txt" + (l+1) + "}", "");
                                    } else {
                                        groupTagHad = groupTagHad.replace("${inv" + (l + 1) + "}", "")
                                                .replace("${txt" + (l + 1) + "}", text);
                                    }
                                }
                                first = false;
                            }
                        }
                    }

                    // Placeholders 1 to 5 that are still present get "none" and empty text, so
                    // unfilled cells do not show raw ${...} markers.
                    for( int l = 0; l < 5; l++ ) {
                        groupTagHad = groupTagHad.replace("${inv" + (l+1) + "}", "none")
                                .replace("${txt" + (l+1) + "}", "");
                    }

                    html.insert(id, groupTagHad);
                    id += groupTagHad.length();
                }

                // Between groups of a stage, currentWidth * 2 spacers are inserted; currentWidth 4
                // gives 8.
                if (j < stage.getGroups().size()-1){
                    for( int k = 0; k < currentWidth*2; k++ ) {
                        html.insert( id, spaceTag );
                        id += spaceTag.length();
                    }
                }
            }

            result.append( html );

            if (i < iStages.size()-1){
                Stage next = iStages.get(i+1);
                // sameStage is reused here to mean that the next stage has the same group count.
                // It chooses up-lines over straight lines and adds one leading spacer.
                sameStage = next.getGroups().size() == stage.getGroups().size();

                html = new StringBuilder( stageTag );

                tl = (int)(2*gw);
                if (sameStage){
                    tl++;
                }
                id = start;
                for( int j = 0; j < tl; j++ ) {
                    html.insert(id, spaceTag);
                    id += spaceTag.length();
                }

                int pref = 0;
                for( int j = 0; j < stage.getGroups().size(); j++ ) {
                    Group group = stage.getGroups().get(j);
                    for( int k = 0; k < group.getResults().size(); k++ ) {

                        // Connector pieces are emitted at each group's second entry. With
                        // differing counts, even groups emit the doubled pending spacers and odd
                        // groups emit a straight line prefixed by the pending spacers. For a first
                        // stage (gw 0, currentWidth 1), group 0 emits 2 spacers and group 1 emits
                        // a line after 3 spacers.
                        if (k == 1){
                            if (!sameStage){
                                if (j % 2 == 0){
                                    pref*=2;
                                    for( int l = 0; l < pref; l++ ) {
                                        html.insert(id, spaceTag);
                                        id += spaceTag.length();
                                    }
                                    pref = 0;
                                } else {
                                    StringBuilder preSpace = new StringBuilder();
                                    for( int l = 0; l < pref; l++ ) {
                                        preSpace.append(spaceTag);
                                    }
                                    String straightTag = linesTag.replace("<!-- start-line-space -->", preSpace.toString());
                                    html.insert(id, straightTag);
                                    id += straightTag.length();
                                    pref = 0;
                                }
                            } else {
                                // With equal counts, group 0 emits an up-line with one spacer, and
                                // later groups first emit the pending spacers plus tl - 1.
                                if (j == 0) {
                                    String degreeTag = upLineTag.replace("<!-- start-line-space -->", spaceTag);
                                    html.insert(id, degreeTag);
                                    id += degreeTag.length();
                                } else {
                                    pref += (tl-1);
                                    for( int l = 0; l < pref; l++) {
                                        html.insert(id, spaceTag);
                                        id += spaceTag.length();
                                    }

                                    String degreeTag = upLineTag.replace("<!-- start-line-space -->", spaceTag);
                                    html.insert(id, degreeTag);
                                    id+= degreeTag.length();
                                    pref = 1;
                                }
                                pref++;
                            }
                        }

                        pref++;
                    }
                    // pref carries the pending spacing into the next group.
                    pref += currentWidth;
                }

                result.append( html );
            }
            // type and lastWidth decide the next stage's offset.
            type = stage.getGroups().size();
            lastWidth = gw;
        }

        return result.toString();
    }
    

    /**
     * Export work is handed to ExportTask2, which is built with this fragment and started with
     * execute().
     */
    final void generateExport(){
        new ExportTask2( this ).execute();
    }

    /**
     * Builds export pages under the tournament's icon and name: one page holding the rendered
     * bracket bitmap, or one page per Paginator page of rounds. Any Exception or Error returns
     * null, after requesting System.gc for an Error, so null means the export views could not be
     * built.
     */
    final List<View> createExportViews(){
            try {
                List<View> result = new ArrayList<View>();
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);

                Bitmap bitmap = activity.getTournament().getIconBitmap( 0, 0 );

                if (viewAnimator.getDisplayedChild() == 0) {
                    FrameLayout container = new FrameLayout( activity );
                    inflater.inflate( R.layout.layout_export, container, true);
                    BitmapUtils.setTiledBackground(container.getChildAt(0));

                    result.add(container);

                    ImageView image = (ImageView) container.findViewById(R.id.icon);
                    image.setImageBitmap(bitmap);

                    TextView title = (TextView) container.findViewById(R.id.text);
                    title.setText(activity.getTournament().getName());

                    ViewGroup groupList = ((ViewGroup) container.findViewById(R.id.layoutGroups));

                    ImageView bitmapView = new ImageView(activity);
                    // MATRIX scaling with no matrix set draws the bitmap at its own size from the
                    // top-left corner.
                    bitmapView.setScaleType(ImageView.ScaleType.MATRIX);
                    bitmapView.setImageBitmap( bracketsView.renderBitmap() );
                    groupList.addView( bitmapView );

                } else {
                    Paginator adapter;
                    List<Group> groups = new ArrayList<Group>();
                    // All rounds are wrapped in one auxiliary Group of the current stage, so that
                    // Paginator can split them into pages, counting with GroupMatchCounter2.
                    Group auxGroup = new Group( activity.getStage() );
                    auxGroup.getRounds().addAll( rounds );

                    groups.add( auxGroup );
                    adapter = new Paginator(20, 2, groups, new GroupMatchCounter2( this ));

                    for (int i = 0; i < adapter.getPages().size(); i++) {


                        FrameLayout container = new FrameLayout(activity);
                        inflater.inflate( R.layout.layout_export, container, true);
                        BitmapUtils.setTiledBackground(container.getChildAt(0));
                        result.add(container);

                        ImageView image = (ImageView) container.findViewById(R.id.icon);
                        // In this branch a missing tournament icon falls back to the launcher
                        // icon.
                        if (bitmap != null){
                            image.setImageBitmap(bitmap);
                        } else {
                            image.setImageResource(R.drawable.ic_launcher);
                        }

                        TextView title = (TextView) container.findViewById(R.id.text);
                        title.setText(activity.getTournament().getName());

                        addGroups(inflater, container, (ExportPage) adapter.getPages().get(i));
                    }
                }

                return result;
            } catch ( Exception ex ){
            } catch (Error err){
                System.gc();
            }
            return null;
    }

    /**
     * Adds the page's groups to the page's group container as 398dp columns, two per row. Each
     * column is filled with adapter item views for one split of the group's rounds, measured and
     * laid out by hand.
     */
    private void addGroups(LayoutInflater inflater, ViewGroup container, ExportPage page) {

        ViewGroup groupList = ((ViewGroup) container.findViewById(R.id.layoutGroups));
        int numGroups = page.getPageGroups().size();

        for( int index = 0; index < numGroups; index++ ) {

            ExportPageGroup exportPageGroup = (ExportPageGroup) page.getPageGroups().get(index);

            // In the first group, splits before page.getFirstIndex() are skipped. In the last
            // group, splits after page.getLastIndex() end the loop.
            boolean first = index == 0;
            boolean end = index == numGroups - 1;

            GroupListAdapter matchAdapter = BeanFactory.createRoundAdapter(
                    ((Group) exportPageGroup.getItem()).getStage().getTournament().getType(),
                    activity,
                    ((Group) exportPageGroup.getItem()).getStage().getTieBreaking(), ((Group) exportPageGroup.getItem()).getRounds() );
            // currentMatch is the adapter position of the next item. Every split advances it by
            // its size, rendered or not, so positions stay aligned.
            int currentMatch = 0;

            for( int i = 0; i < exportPageGroup.getSplits().length; i++ ) {

                int diff = exportPageGroup.getSplits()[i];

                if (!end || i <= page.getLastIndex()) {
                    if (!(first && i < page.getFirstIndex())) {

                        LinearLayout container2 =
                                (LinearLayout) groupList.getChildAt(groupList.getChildCount() - 1);
                        // A new horizontal row with a 4dp bottom margin starts when there is no
                        // row yet (getChildAt returns null for index -1) or when the last row
                        // already holds two columns.
                        if (container2 == null || container2.getChildCount() == 2) {
                            container2 = new LinearLayout(activity);
                            container2.setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.bottomMargin = Math.round(4 * activity.getResources().getDisplayMetrics().density);
                            groupList.addView(container2, params);
                        }

                        // 398dp is converted with the display density; at a density of 2 it is 796
                        // pixels.
                        int width = Math.round(398 * activity.getResources().getDisplayMetrics().density);
                        LinearLayout groupLayout = (LinearLayout) inflater.inflate(R.layout.layout_export_group, container2, false);

                        TextView groupName = (TextView) groupLayout.findViewById(R.id.text);
                        groupName.setText(getString(R.string.group, CommonUtils.columnName(exportPageGroup.getGroupIndex())));
                        // The group title is hidden when the current stage has a single group.
                        if (activity.getStage().getGroups().size() == 1){
                            groupName.setVisibility(View.GONE);
                        }

                        for (int j = currentMatch; j < currentMatch + diff; j++) {

                            // Only the first item of a split shows its header.
                            matchAdapter.setHeaderVisible(j == currentMatch);
                            View view = matchAdapter.getView(j, null, null);
                            // Each view is measured at the exact column width with unbounded
                            // height and laid out at its measured height, so it has a size before
                            // it is added.
                            view.measure(View.MeasureSpec.makeMeasureSpec(width,
                                            View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(0,
                                            View.MeasureSpec.UNSPECIFIED));

                            int height = view.getMeasuredHeight();
                            view.layout(0, 0, width,
                                    height);

                            groupLayout.addView(view,
                                    new LinearLayout.LayoutParams(
                                            width,
                                            height)
                            );
                        }

                        currentMatch = currentMatch + diff;

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        // The second column in a row gets a 4dp left margin.
                        if (container2.getChildCount() > 0) {
                            params.leftMargin = Math.round(4 * activity.getResources().getDisplayMetrics().density);
                        }

                        container2.addView(groupLayout, params);
                    } else {
                        currentMatch = currentMatch + diff;
                    }
                } else {
                    // Once the last group passes page.getLastIndex(), its remaining splits are not
                    // visited.
                    break;
                }

            }
        }


    }


}
