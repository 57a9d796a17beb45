/*
 * Shows a preliminaries stage together with the later preliminaries stages that follow it, both as
 * a bracket drawing and as a list of rounds, and exports that view. refreshView wires views,
 * adapters, dialogs and listeners, then buildRounds refills the shared stages and rounds lists,
 * pushing each kept stage's ranked results into the next stage's groups before any round is built.
 * adjustMatchList grows or shrinks a best-of series once a result changes. exportHtml splices
 * repeated template blocks into one HTML column per stage, while createExportPages renders either
 * the bracket bitmap or paginated round lists, depending on which view the animator shows.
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
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.Stage;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.view.BracketsView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreliminariesFragment extends BaseFragment {

	public static PreliminariesFragment newInstance() {
		return new PreliminariesFragment();
	}

	/**
	 * stages holds the activity's stage followed by the later preliminaries stages chosen in
	 * buildRounds, and rounds holds one built round for each stage that produced one. buildRounds
	 * refills both lists in place while holding the stages lock.
	 */
	final List<Stage> stages = new ArrayList<Stage>();
	final List<Round> rounds = new ArrayList<Round>();
	/**
	 * Position of the activity's stage in the tournament's stage list, recomputed on each
	 * refreshView and -1 if indexOf does not find it. buildRounds scans from the next position,
	 * and isAlreadyClaimed passes it to selectPreviousStage.
	 */
	int currentStageIndex;

	private ImageView titleImage;
	private TextView titleLabel;
	private ImageView shareImage;
	private Button backButton;
	private Button nextButton;
	ViewAnimator viewAnimator;
	BracketsView bracketsView;
	Button switchViewButton;
	private ListView roundsList;
	private RoundSectionAdapter roundsAdapter;

	MatchResultDialog groupsAdapter;
	InputDialog editNotesDialog;
	OptionsDialog randomFixturesDialog;
	OptionsDialog exportDialog;

	/**
	 * These listeners are made once per fragment and attached again on every refreshView.
	 */
	private final RoundActionListener roundListener = new RoundNotesListener(this);

	private final AdapterView.OnItemClickListener itemClickListener = new MatchItemClickListener(this);
	private final AdapterView.OnItemLongClickListener itemLongClickListener = new MatchItemLongClickListener(this);

	/**
	 * Null matches and matches with a placeholder are ignored, so only a match between two set
	 * participants opens the stats screen.
	 */
	void openMatchDetails(Match match) {
		if (match != null && !match.hasPlaceholder()) {
			activity.setMatch(match);
			activity.showFragment(MyStatsFragment.newInstance());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The base class may already supply a view; the preliminaries layout is inflated only when
		// it returns null.
		View result = super.onCreateView(inflater, container, savedInstanceState);

		if (result == null) {
			result = inflater.inflate(R.layout.fragment_preliminaries, container, false);
		}

		titleImage = (ImageView) result.findViewById(R.id.ivTitle);
		titleLabel = (TextView) result.findViewById(R.id.lblTitle);
		shareImage = (ImageView) result.findViewById(R.id.ivShare);
		switchViewButton = (Button) result.findViewById(R.id.btSwitchView);
		viewAnimator = (ViewAnimator) result.findViewById(R.id.viewAnimator);
		bracketsView = (BracketsView) result.findViewById(R.id.bracketsView);
		roundsList = (ListView) result.findViewById(R.id.lvRounds);
		backButton = (Button) result.findViewById(R.id.btBack);
		nextButton = (Button) result.findViewById(R.id.btNext);

		return result;
	}

	@Override
	public boolean isAlreadyClaimed() {
		// Only when tryClaim succeeds is the bracket locked and the activity sent to the previous
		// stage, and then false is returned; otherwise the result is true.
		if (tryClaim()) {
			if (bracketsView != null) {
				bracketsView.lock();
			}
			activity.selectPreviousStage(currentStageIndex);
			return false;
		}
		return true;
	}

	@Override
	public void loadContent() {
		this.refreshActivity();
		refreshView();
	}

	public void refreshView() {

		// Nothing is set up until the activity has both a tournament and a stage.
		if (activity.getTournament() == null || activity.getStage() == null) {
			return;
		}

		this.currentStageIndex = activity.getTournament().getStages().indexOf(activity.getStage());

		String title = activity.getTournament().getName();
		titleImage.setImageBitmap(activity.getTournament().getIconBitmap(titleImage.getWidth(),
				titleImage.getHeight()));
		titleLabel.setText("" + title);

		shareImage.setVisibility(View.VISIBLE);
		switchViewButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);

		viewAnimator.setInAnimation(activity, R.anim.slide_in_bottom);
		viewAnimator.setOutAnimation(activity, R.anim.slide_out_top);

		// The bracket receives the stages list now, and buildRounds refills that list at the end
		// of this method; unlock reverses the lock taken in isAlreadyClaimed.
		bracketsView.setStages(stages, null);
		bracketsView.unlock();

		// A new adapter, new dialogs and new toolbar handlers are made on every refresh, replacing
		// those set by the previous call.
		roundsAdapter = BeanFactory.createRoundAdapter(
				activity.getTournament().getType(),
				activity,
				activity.getStage().getTieBreaking(),
				rounds);

		editNotesDialog = new InputDialog(activity, R.drawable.ic_edit, R.string.edit,
				R.string.notes);

		roundsAdapter.configure(roundListener,
				activity.isEditor(), false);

		roundsAdapter.registerDataSetObserver(new AdapterChangeObserver(this));

		roundsList.setAdapter(roundsAdapter);
		groupsAdapter = BeanFactory.createResultsHelper(activity.getTournament().getType(), activity);
		roundsList.setOnItemClickListener(itemClickListener);
		roundsList.setOnItemLongClickListener(itemLongClickListener);

		randomFixturesDialog = new OptionsDialog(activity, R.string.random_fixtures);
		randomFixturesDialog.setPositiveButton(R.string.yes, new SaveStageClickListener(this));
		randomFixturesDialog.setNegativeButton(R.string.no, new StageCancelClickListener(this));

		exportDialog = new OptionsDialog(activity, R.string.export_as,
				new StringListAdapter(activity, R.array.export_choose));
		exportDialog.setPositiveButton(R.string.cancel, null);
		exportDialog.getListView()
		.setOnItemClickListener(new ExportTypeItemClickListener(this));

		switchViewButton.setText(R.string.view_rounds);

		ToolbarClickHandler clickHandler = new ToolbarClickHandler(this);

		backButton.setOnClickListener(clickHandler);
		nextButton.setOnClickListener(clickHandler);
		shareImage.setOnClickListener(clickHandler);
		switchViewButton.setOnClickListener(clickHandler);

		// Rounds are rebuilt only once the adapter exists, and the notify makes the list show the
		// refilled rounds list.
		buildRounds();
		roundsAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds stages and rounds from the activity's stage and needs currentStageIndex already set
	 * by refreshView.
	 */
	final void buildRounds() {
		synchronized (stages) {
			stages.clear();
			stages.add(activity.getStage());
			// The scan stops at the first stage that is not preliminaries. Among the consecutive
			// preliminaries stages, only those with fewer groups than the activity's stage are
			// kept, and each one is compared with that stage rather than with the last stage kept.
			for (int i = currentStageIndex + 1; i < activity.getTournament().getStages().size(); i++) {
				Stage nextStage = activity.getTournament().getStages().get(i);
				if (nextStage.getType() != StageType.PRELIMINARIES) {
					break;
				}
				if (nextStage.getGroups().size() < activity.getStage().getGroups().size()) {
					stages.add(nextStage);
				}
			}
			// Matches of the first stage are built, then results are pushed stage by stage down
			// the list, so every later stage is filled before its round is built.
			activity.getStage().buildHeadToHeadMatches();
			propagateResults(activity.getStage());
			rounds.clear();
			int stageCount = stages.size();
			// stages always holds at least the activity's stage, so the last index is valid. Each
			// stage gets a countdown number: with three stages buildRound receives 3, 2 and 1, all
			// with the last stage's bracket size, and a null round is skipped.
			int matchCountInLastStage = stages.get(stageCount - 1).getBracketSize();
			for (int i=0; i<stageCount; i++) {
				Round round = stages.get(i).buildRound(activity,
						stageCount - i, matchCountInLastStage);
				if (round != null) {
					rounds.add(round);
				}
			}
		}
	}

	// Adds or removes matches of a best-of series depending on the results played so far
	final void adjustMatchList(Match match) {

		Stage preliminariesStage = match.getRound().getGroup().getStage();
		if (preliminariesStage.getType() != StageType.PRELIMINARIES ||
				!preliminariesStage.isHeadToHeadBestOf()) {
			return;
		}

		int maxMatches = preliminariesStage.getHeadToHead();
		// A series of maxMatches games is won on reaching barratageThreshold wins, so 3 gives 2
		// and 5 gives 3. At first only the first threshold games are wanted, e.g. [true, true,
		// false] for 3.
		int barratageThreshold = maxMatches / 2 + 1;
		boolean[] createMatch = new boolean[maxMatches];
		for (int i=0; i<barratageThreshold; i++) {
			createMatch[i] = true;
		}
		List<Match> barratageMatches = match.getRound().findRelatedMatches(match);
		// score1 counts wins for the home side of match and score2 for its away side; points 1 or
		// 2 name the winner, and they are read the other way round for a game played in the
		// reversed direction.
		int score1 = 0,
		score2 = 0;
		for (int i=0; i<maxMatches; i++) {
			Match existingMatch = i < barratageMatches.size() ?
					barratageMatches.get(i) : null;
					// Counting stops at the first missing or unplayable game.
					if (existingMatch != null && existingMatch.isPlayable()) {
						int winnerNumber = existingMatch.getScore().getPoints();
						if ((existingMatch.equals(match) &&  winnerNumber == 1) ||
								(existingMatch.isReversedOf(match) && winnerNumber == 2)) {
							++score1;
						}
						else if ((existingMatch.equals(match) &&  winnerNumber == 2) ||
								(existingMatch.isReversedOf(match) && winnerNumber == 1)) {
							++score2;
						}
					}
					else {
						break;
					}
					int diff = Math.abs(score1 - score2);
					// Game i is kept while every game so far had a winner and the lead differs
					// from the threshold, and game i+1 stays wanted until one side reaches the
					// threshold. Trace for 3: after 1-0 game 2 is wanted, after 1-1 game 3 is
					// wanted, and after 2-0 the loop breaks so game 3 keeps its initial false.
					if (score1 + score2 > i && diff != barratageThreshold) {
						createMatch[i] = score1 == barratageThreshold &&
								score2 == barratageThreshold ? false : true;
								if (i + 1 < maxMatches) {
									createMatch[i + 1] = (score1 == barratageThreshold ||
											score2 == barratageThreshold) ? false : true;
								}
					}
					else {
						break;
					}
		}
		// The wanted flags are walked from the last game down. Each pass finds where
		// match.findOtherMatch() sits in the round's match list; an unwanted game that exists is
		// removed at that position, and a wanted game beyond the existing ones is inserted right
		// after it with home and away swapped.
		for (int i=maxMatches-1; i>=0; i--) {
			Match lastMatch = match.findOtherMatch();
			List<Match> matchList = match.getRound().getMatches();
			int index = matchList.lastIndexOf(lastMatch);
			if (!createMatch[i] && i < barratageMatches.size()) {
				matchList.remove(index);
			}
			else if (createMatch[i] && i >= barratageMatches.size()) {
				Match barratageMatch = new Match(match.getRound());
				barratageMatch.setHome(lastMatch.getAway());
				barratageMatch.setAway(lastMatch.getHome());
				match.getRound().getMatches().add(index + 1, barratageMatch);
			}
		}
	}

	/**
	 * Rewrites the groups of stage only when their distinct results differ from results in count
	 * or content, as judged by contains and containsAll. Each group is then cleared and takes the
	 * next two entries from the front of results, removing them from that list and wrapping them
	 * with the stage's tie-breaking; every slot left without an entry shows the
	 * corrupted-tournament toast. Matches are rebuilt once all groups are refilled.
	 */
	private void syncGroupResults(List<Result> results, Stage stage) {
		List<Result> existingResults = new ArrayList<Result>();
		for (Group group : stage.getGroups()) {
			for (Result result : group.getResults()) {
				if (!existingResults.contains(result)) {
					existingResults.add(result);
				}
			}
		}
		if (existingResults.size() != results.size() ||
				!existingResults.containsAll(results) ||
				!results.containsAll(existingResults)) {
			for (Group group : stage.getGroups()) {
				group.getResults().clear();
				for (int j=0; j<2; j++) {
					if (!results.isEmpty()) {
						Result result = new Result(results.remove(0), stage.getTieBreaking());
						group.getResults().add(result);
					}
					else {
						ToastUtils.showToast(activity, R.string.tournament_corrupted);
					}
				}
			}
			stage.buildHeadToHeadMatches();
		}
	}

	/**
	 * Recursively passes each stage's ranked results on to the next entry of stages, stopping at
	 * the last stage or at the first stage that yields no ranked results.
	 */
	private void propagateResults(Stage stage) {
		int stageIndex = stages.indexOf(stage);
		if (stageIndex < stages.size() - 1) {
			List<Result> results = stage.getRankedResults(false);
			if (results != null && !results.isEmpty()) {
				Stage nextStage = stages.get(stageIndex + 1);
				syncGroupResults(results, nextStage);
				propagateResults(nextStage);
			}
		}
	}

	// Fills the HTML template with one column per stage and the connector lines between them
	final void exportHtml() {
		// The loading indicator is hidden again in finally, whatever the outcome.
		activity.showLoading(true);
		InputStream is = null;
		try {
			is = activity.getResources().getAssets()
					.open("template-preliminaries.html");
			String template = CommonUtils.readStream(is);
			if (template != null) {
				Bitmap bitmap = activity.getTournament().getIconBitmap(0, 0);
				String tournamentIcon = BitmapUtils.encodeBitmapToBase64(bitmap);
				if (tournamentIcon == null) {
					tournamentIcon = "";
				}
				// Each stage column is 230pt wide with 52.5pt between columns, so three stages
				// give 690 + 105 = 795pt.
				float contentWidth = 230 * stages.size() + 52.5f * (stages.size() - 1);
				template = template.replace("${tournamentIcon}", tournamentIcon).
						replace("${tournamentName}", activity.getTournament().getName()).
						replace("${width}", contentWidth + "pt");
				// The space, lines, stage and group blocks are cut out by their start and end
				// markers and kept as fragments to repeat. A missing start marker gives -1, which
				// makes substring throw and leads to the export error toast.
				int startIndex = template.indexOf("<!-- start-space -->");
				int endIndex = template.indexOf("<!-- end-space -->", startIndex);
				final String tagSpace = template.substring(startIndex, endIndex +
						"<!-- end-space -->".length());
				template = template.replace(tagSpace, "");
				String space = tagSpace.replace("<!-- start-space -->", "").
						replace("<!-- end-space -->", "");
				startIndex = template.indexOf("<!-- start-lines -->");
				endIndex = template.indexOf("<!-- end-lines -->", startIndex);
				final String tagLines = template.substring(startIndex, endIndex +
						"<!-- end-lines -->".length());
				template = template.replace(tagLines, "");
				String lines = tagLines.replace("<!-- start-lines -->", "").
						replace("<!-- end-lines -->", "");
				startIndex = template.indexOf("<!-- start-stage -->");
				// Where the stage block was cut out is where all the columns are inserted at the
				// end.
				final int stageStartIndex = startIndex;
				endIndex = template.indexOf("<!-- end-stage -->", startIndex);
				final String tagStage = template.substring(startIndex, endIndex +
						"<!-- end-stage -->".length());
				template = template.replace(tagStage, "");
				String stage = tagStage.replace("<!-- start-stage -->", "").
						replace("<!-- end-stage -->", "");
				StringBuilder stagesBuilder = new StringBuilder(template);
				// startIndex now marks where the group block sat inside the stage fragment, and
				// each column's content is inserted from there.
				startIndex = stage.indexOf("<!-- start-group -->");
				endIndex = stage.indexOf("<!-- end-group -->", startIndex);
				final String tagGroup = stage.substring(startIndex, endIndex +
						"<!-- end-group -->".length());
				stage = stage.replace(tagGroup, "");
				String group = tagGroup.replace("<!-- start-group -->", "").
						replace("<!-- end-group -->", "");
				Map<Object, String> cachedImages = new HashMap<Object, String>();
				StringBuilder stagesBuilderBody = new StringBuilder();
				// Padding grows with each stage: spaceMultiplier runs 0, 1.5, 4.5 and
				// acumSpaceMultiplier 1, 4, 10, giving 0, 3 and 9 leading spaces and 2, 8 and 20
				// spaces between groups.
				float acumSpaceMultiplier = 0;
				float spaceMultiplier = 0;
				for (int i=0; i<stages.size(); i++) {
					Stage currentStage = stages.get(i);
					if (i > 0) {
						spaceMultiplier = 0.5f + acumSpaceMultiplier;
					}
					acumSpaceMultiplier = 2 * spaceMultiplier + 1;
					StringBuilder groupsBuilder = new StringBuilder(stage);
					int index = startIndex;
					for (int j=0; j< 2 * spaceMultiplier; j++) {
						groupsBuilder.insert(index, space);
						index += space.length();
					}
					for (int j=0; j<currentStage.getGroups().size(); j++) {
						Group currentGroup = currentStage.getGroups().get(j);
						// The winner is the group's first final result, and results are paired as
						// opponents by index, 0 against 1.
						Result winner = currentGroup.getFinalResults()[0];
						for (int k=0; k<currentGroup.getResults().size(); k++) {
							Result result = currentGroup.getResults().get(k);
							Result opponent = currentGroup.getResults().get((k + 1) % 2);
							boolean isWinner = result.equals(winner);
							// Only a winner whose participant is normal is drawn green; every
							// other result is orange.
							String resultTable = isWinner && result.getParticipant().isNormal() ?
									group.replace("${className}", "green") :
									group.replace("${className}", "orange");

							// Encoded icons are cached per participant, so one appearing in
							// several stages is encoded only once; a missing bitmap becomes an
							// empty string.
							String encodedImage = cachedImages.get(result.getParticipant());
							if (encodedImage == null) {
								encodedImage = BitmapUtils.encodeBitmapToBase64(
										result.getParticipant().loadIconBitmap(0, 0));
								if (encodedImage == null) {
									encodedImage = "";
								}
								cachedImages.put(result.getParticipant(), encodedImage.intern());
							}
							String name = result.getParticipant().getName();
							if (name == null) {
								name = "";
							}
							resultTable = resultTable.replace("${participantIcon}", encodedImage).
									replace("${participantName}", name.intern());
							if (result.getParticipant().isNormal()) {
								// A score table is built only when both this participant and the
								// group winner are normal; otherwise, or when the table comes back
								// empty, a single "-" cell is used.
								ScoreTable scores = winner.getParticipant().isNormal() ?
										result.getStanding().createTable(
												activity,
												currentStage.getTieBreaking(),
												result.getParticipant(),
												currentGroup.findMatches(
														result.getParticipant(), opponent.getParticipant())) :
										null;
								if (scores == null || scores.getSize() == 0) {
									scores = new ScoreTable(1);
									scores.setValue(0, "-");
								}
								// Cells are filled only against a normal opponent. Empty values
								// are skipped but still advance the placeholder number, so value
								// i3 always goes to slot i3 + 1. The first cell, every cell of the
								// winner and set cells are shown, and other cells are marked inv.
								if (opponent.getParticipant().isNormal()) {
									int index3 = 0;
									for (int i3=0; i3<scores.getSize(); i3++) {
										String x = scores.getValue(i3);
										if (!CommonUtils.isEmptyString(x)) {
											if (index3 == 0 || isWinner || scores.isSet(i3)) {
												resultTable = resultTable.replace("${inv" + (index3 + 1) + "}", "").
														replace("${txt" + (index3 + 1) + "}", x);
											}
											else {
												resultTable = resultTable.replace("${inv" + (index3 + 1) + "}", "inv").
														replace("${txt" + (index3 + 1) + "}", "");
											}
										}
										index3++;
									}
								}
							}
							// The template has five cell slots: any placeholder still left gets
							// none and an empty text, and values past the fifth have no slot.
							for (int i3=0; i3<5; i3++) {
								resultTable = resultTable.replace("${inv" + (i3 + 1) + "}", "none").
										replace("${txt" + (i3 + 1) + "}", "");
							}
							groupsBuilder.insert(index, resultTable);
							index += resultTable.length();
						}
						if (j < currentStage.getGroups().size() - 1) {
							for (int k=0; k<2 * acumSpaceMultiplier; k++) {
								groupsBuilder.insert(index, space);
								index += space.length();
							}
						}
					}
					stagesBuilderBody.append(groupsBuilder);
					// A connector column goes between two stage columns, using the same leading
					// spaces as the current stage.
					if (i < stages.size() - 1) {
						groupsBuilder = new StringBuilder(stage);
						index = startIndex;
						for (int j=0; j< 2 * spaceMultiplier; j++) {
							groupsBuilder.insert(index, space);
							index += space.length();
						}
						// matchCount counts rows since the last connector. At each group's second
						// result, an even group adds matchCount * 2 spaces and an odd group adds
						// the lines fragment with matchCount spaces in place of its line-space
						// marker, then the count restarts; after each group acumSpaceMultiplier
						// rows are added. In the first stage, group 0 inserts 2 spaces and group 1
						// a line with 3 spaces.
						int matchCount = 0;
						for (int j=0; j<currentStage.getGroups().size(); j++) {
							Group currentGroup = currentStage.getGroups().get(j);
							for (int k=0; k<currentGroup.getResults().size(); k++) {
								if (k == 1) {
									if (j % 2 == 0) {
										for (int i3 = 0; i3 < matchCount * 2; i3++) {
											groupsBuilder.insert(index, space);
											index += space.length();
										}
										matchCount = 0;
									}
									else {
										StringBuilder builder = new StringBuilder();
										for (int i3 = 0; i3 < matchCount; i3++) {
											builder.append(space);
										}
										String tmpLine = lines.replace("<!-- start-line-space -->",
												builder.toString());
										groupsBuilder.insert(index, tmpLine);
										index += tmpLine.length();
										matchCount = 0;
									}
								}
								matchCount++;
							}
							matchCount += acumSpaceMultiplier;
						}
						stagesBuilderBody.append(groupsBuilder);
					}
				}
				// All stage and connector columns go back where the stage block was removed from
				// the template.
				stagesBuilder.insert(stageStartIndex, stagesBuilderBody.toString());
				template = stagesBuilder.toString();
				// The dismiss, cancel and share listeners receive this fragment, and the share
				// listener also gets the finished HTML.
				final PreviewDialog dialog = new PreviewDialog(activity, template);
				dialog.setOnDismissListener(new ShareDialogDismissListener(this));
				dialog.setCancelListener(new ProgressDismissClickListener(this));
				dialog.setShareListener(new HtmlExportClickListener(this, template));
				dialog.show();
			}
		}
		catch (Exception e) {
			ToastUtils.showToast(activity, R.string.export_error);
		}
		catch (Error e) {
			// Errors are caught as well, and a garbage collection is requested before the same
			// toast.
			System.gc();
			ToastUtils.showToast(activity, R.string.export_error);
		}
		finally {
			activity.showLoading(false);
			// Closing is always attempted and any exception it throws is ignored, including when
			// the asset was never opened.
			try {
				is.close();
			}
			catch (Exception e) {}
		}
	}

	final void exportInBackground() {
		new ExportTask(this).execute();
	}

	/**
	 * Builds the views to export from whichever child the animator shows: child 0 gives one page
	 * holding the bracket rendered to a bitmap, while any other child wraps the rounds in a single
	 * group that Paginator splits into pages. Returns null on any exception or error, and requests
	 * garbage collection on an error.
	 */
	final List<View> createExportPages() {
		try {
			List<View> viewList = new ArrayList<>();
			LayoutInflater layoutInflater = (LayoutInflater)
					activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Bitmap icon = activity.getTournament().getIconBitmap(0, 0);
			if (viewAnimator.getDisplayedChild() == 0) {
				FrameLayout exportLayout = new FrameLayout(activity);
				layoutInflater.inflate(R.layout.layout_export, exportLayout, true);
				BitmapUtils.setTiledBackground(exportLayout.getChildAt(0));
				viewList.add(exportLayout);
				((ImageView) exportLayout.findViewById(R.id.icon)).setImageBitmap(icon);
				((TextView) exportLayout.findViewById(R.id.text)).setText(activity.getTournament().getName());
				ViewGroup groupsLayout = (ViewGroup) exportLayout.findViewById(R.id.layoutGroups);
				ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				imageView.setImageBitmap(bracketsView.renderBitmap());
				groupsLayout.addView(imageView);
			}
			else {
				List<Group> groups = new ArrayList<Group>();
				// This group carries only the activity's stage and all built rounds, so pagination
				// treats them as one group.
				Group group = new Group(activity.getStage());
				group.getRounds().addAll(rounds);
				groups.add(group);
				Paginator paginator = new Paginator<>(20, 2, groups,
						new GroupMatchCounter(this));
				for (int i = 0; i < paginator.getPages().size(); i++) {
					FrameLayout exportLayout = new FrameLayout(activity);
					layoutInflater.inflate(R.layout.layout_export, exportLayout, true);
					BitmapUtils.setTiledBackground(exportLayout.getChildAt(0));
					viewList.add(exportLayout);
					ImageView imageView = (ImageView) exportLayout.findViewById(R.id.icon);
					// A missing tournament icon falls back to the launcher icon on these pages.
					if (icon != null) {
						imageView.setImageBitmap(icon);
					} else {
						imageView.setImageResource(R.drawable.ic_launcher);
					}
					((TextView) exportLayout.findViewById(R.id.text)).setText(activity.getTournament().getName());
					inflateGroupPages(layoutInflater, exportLayout, (ExportPage) paginator.getPages().get(i));
				}
			}
			return viewList;
		}
		catch (Error e) {
			System.gc();
		}
		catch (Exception e) {}
		return null;
	}

	/**
	 * Fills a page's groups layout with the slice of rounds that page covers. Each page group's
	 * splits give item counts per chunk; the first group skips chunks before the page's first
	 * index while still moving currentIndex past their items, and the last group stops after the
	 * page's last index. Chunks are laid out at most two to a row.
	 */
	private void inflateGroupPages(LayoutInflater layoutInflater, final ViewGroup exportLayout,
								   final ExportPage page) {
		ViewGroup groupsLayout = (ViewGroup) exportLayout.findViewById(R.id.layoutGroups);
		final int pageGroupCount = page.getPageGroups().size();
		for (int j = 0; j < pageGroupCount; j++) {
			final ExportPageGroup pageGroup = (ExportPageGroup) page.getPageGroups().get(j);
			final boolean firstGroup = j == 0;
			final boolean lastGroup = j == pageGroupCount - 1;
			// Each page group gets its own adapter over its rounds, and item views are taken from
			// it directly.
			final GroupListAdapter resultsAdapter = BeanFactory.createRoundAdapter(
					((Group) pageGroup.getItem()).getStage().getTournament().getType(),
					activity,
					((Group) pageGroup.getItem()).getStage().getTieBreaking(),
					((Group) pageGroup.getItem()).getRounds());
			int currentIndex = 0;
			for (int k = 0; k < pageGroup.getSplits().length; k++) {
				final int count = pageGroup.getSplits()[k];
				if (lastGroup && k > page.getLastIndex()) {
					break;
				}
				if (firstGroup && k < page.getFirstIndex()) {
					currentIndex += count;
					continue;
				}
				// getChildAt returns null on an empty layout, so a new row starts when there is
				// none yet or the last row already holds two groups; its 4dp bottom margin is 8px
				// at density 2.
				LinearLayout lastLayout = (LinearLayout) groupsLayout.getChildAt(
						groupsLayout.getChildCount() - 1);
				if (lastLayout == null || lastLayout.getChildCount() == 2) {
					lastLayout = new LinearLayout(activity);
					lastLayout.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams rowLayoutParams = new LinearLayout
							.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rowLayoutParams.bottomMargin = Math.round(4 *
							activity.getResources().getDisplayMetrics().density);
					groupsLayout.addView(lastLayout, rowLayoutParams);
				}
				// Each group column is 398dp wide, so 796px at density 2.
				final int maxWidth = Math.round(398 *
						activity.getResources().getDisplayMetrics().density);
				LinearLayout groupLayout = (LinearLayout)
						layoutInflater.inflate(R.layout.layout_export_group, lastLayout, false);
				TextView textView = (TextView) groupLayout.findViewById(R.id.text);
				textView.setText(getString(R.string.group, CommonUtils.columnName(pageGroup.getGroupIndex())));
				// The group title is hidden when the activity's stage has only one group.
				if (activity.getStage().getGroups().size() == 1) {
					textView.setVisibility(View.GONE);
				}
				for (int l = currentIndex; l < currentIndex + count; l++) {
					// Only the first item of a chunk shows the header.
					resultsAdapter.setHeaderVisible(l == currentIndex);
					View view = resultsAdapter.getView(l, null, null);
					final int measuredWidthSpec = View.MeasureSpec.makeMeasureSpec (
							maxWidth, View.MeasureSpec.EXACTLY);
					final int measuredHeightSpec = View.MeasureSpec.makeMeasureSpec(
							0, View.MeasureSpec.UNSPECIFIED);
					// Each view is measured at exactly the column width with unbounded height and
					// laid out, so its measured height can size its layout params.
					view.measure(measuredWidthSpec, measuredHeightSpec);
					int measuredHeight = view.getMeasuredHeight();
					view.layout(0, 0, maxWidth, measuredHeight);
					groupLayout.addView(view,
							new LinearLayout.LayoutParams(maxWidth, measuredHeight));
				}
				currentIndex += count;
				LinearLayout.LayoutParams groupLayoutParams = new LinearLayout
						.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Only the second group in a row gets a 4dp left margin.
				if (lastLayout.getChildCount() > 0) {
					groupLayoutParams.leftMargin = Math.round(4 *
							activity.getResources().getDisplayMetrics().density);
				}
				lastLayout.addView(groupLayout, groupLayoutParams);
			}
		}
	}
}
