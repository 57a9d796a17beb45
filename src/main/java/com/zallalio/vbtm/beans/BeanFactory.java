/*
 * Maps a sport (TournamentType), and in two methods a StageType, to the objects the app needs for
 * that sport: a score, a standing, a tie-breaking rule, a score-entry dialog, list adapters, a
 * standings comparator and HTML templates read from the app assets. Most methods are a static
 * switch over BASKET, VOLLEY, SOCCER, ICE_HOCKEY and TABLE_TENNIS. A null type, or any constant
 * without its own case, reaches the empty default case and falls through to a fallback: an EMPTY
 * or NONE constant, a generic dialog, null, or a null template. No state is kept, so the methods
 * can be called in any order. createStanding takes the ITieBreaking that createTieBreaking builds
 * for the same type, and only the volley and table tennis standings keep it.
 */
package com.zallalio.vbtm.beans;

import android.content.Context;

import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.comparator.ResultComparator;
import com.zallalio.vbtm.comparator.standings.BasketballStandingComparator;
import com.zallalio.vbtm.comparator.standings.IceHockeyStandingComparator;
import com.zallalio.vbtm.comparator.standings.SoccerStandingComparator;
import com.zallalio.vbtm.comparator.standings.TableTennisStandingComparator;
import com.zallalio.vbtm.comparator.standings.VolleyStandingComparator;
import com.zallalio.vbtm.dialog.MatchResultDialog;
import com.zallalio.vbtm.dialog.score.BasketScoreDialog;
import com.zallalio.vbtm.dialog.score.IceHockeyScoreDialog;
import com.zallalio.vbtm.dialog.score.SoccerScoreDialog;
import com.zallalio.vbtm.dialog.score.TableTennisScoreDialog;
import com.zallalio.vbtm.dialog.score.VolleyScoreDialog;
import com.zallalio.vbtm.adapters.ResultListAdapter2;
import com.zallalio.vbtm.adapters.RoundSectionAdapter;
import com.zallalio.vbtm.adapters.impl.BasketRoundAdapter;
import com.zallalio.vbtm.adapters.impl.BasketStandingAdapter;
import com.zallalio.vbtm.adapters.impl.IceHockeyRoundAdapter;
import com.zallalio.vbtm.adapters.impl.IceHockeyStandingAdapter;
import com.zallalio.vbtm.adapters.impl.SoccerRoundAdapter;
import com.zallalio.vbtm.adapters.impl.SoccerStandingAdapter;
import com.zallalio.vbtm.adapters.impl.TableTennisRoundAdapter;
import com.zallalio.vbtm.adapters.impl.TableTennisStandingAdapter;
import com.zallalio.vbtm.adapters.impl.VolleyRoundAdapter;
import com.zallalio.vbtm.adapters.impl.VolleyStandingAdapter;
import com.zallalio.vbtm.fragments.BaseFragment;
import com.zallalio.vbtm.fragments.GroupsFragment;
import com.zallalio.vbtm.fragments.PreliminariesFragment;
import com.zallalio.vbtm.fragments.PreliminariesFragment2;
import com.zallalio.vbtm.beans.impl.BasketScore;
import com.zallalio.vbtm.beans.impl.BasketStanding;
import com.zallalio.vbtm.beans.impl.BasketTieBreaking;
import com.zallalio.vbtm.beans.impl.IceHockeyScore;
import com.zallalio.vbtm.beans.impl.IceHockeyStanding;
import com.zallalio.vbtm.beans.impl.IceHockeyTieBreaking;
import com.zallalio.vbtm.beans.impl.SoccerScore;
import com.zallalio.vbtm.beans.impl.SoccerStanding;
import com.zallalio.vbtm.beans.impl.SoccerTieBreaking;
import com.zallalio.vbtm.beans.impl.TableTennisScore;
import com.zallalio.vbtm.beans.impl.TableTennisStanding;
import com.zallalio.vbtm.beans.impl.TableTennisTieBreaking;
import com.zallalio.vbtm.beans.impl.VolleyScore;
import com.zallalio.vbtm.beans.impl.VolleyStanding;
import com.zallalio.vbtm.beans.impl.VolleyTieBreaking;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Round;
import com.zallalio.vbtm.model.StageType;
import com.zallalio.vbtm.model.TournamentType;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only static methods and no fields.
 */
public final class BeanFactory {

	/**
	 * PRELIMINARIES and DOUBLE_ELIMINATION each get their own fragment. A null stage, or any other
	 * stage including GROUP, breaks out of the switch through the empty default case and gets the
	 * groups fragment.
	 */
	public static BaseFragment createStageRules(StageType type) {
		if (type != null)
			switch (type) {
			case PRELIMINARIES:
				return PreliminariesFragment.newInstance();
			case DOUBLE_ELIMINATION:
				return PreliminariesFragment2.newInstance();
			default:
			}

		return GroupsFragment.newInstance();
	}

	public static List<Integer> getRankings(TournamentType type, StageType stage) {
		// A null sport or the GROUP stage yields places 1 to 4. Otherwise basket and ice hockey
		// yield 1, 3, 5, 7 and every other sport yields 1 and 2; for example, (SOCCER,
		// PRELIMINARIES) gives [1, 2] and (BASKET, null) gives [1, 3, 5, 7]. Arrays.asList returns
		// a fixed-size list, so callers cannot add or remove places.
		if (type == null || stage == StageType.GROUP)
			return Arrays.asList(1, 2, 3, 4);

		switch (type) {
		case BASKET:
		case ICE_HOCKEY:
			return Arrays.asList(1, 3, 5, 7);
		default:
			return Arrays.asList(1, 2);
		}

	}

	/**
	 * Returns a new, unplayed score on each call for the five sports. For a null or unknown type
	 * it returns the static IScore.EMPTY, so that object is the same on every such call.
	 */
	public static IScore createScore(TournamentType type) {
		if (type != null)
			switch (type) {
			case BASKET:
				return new BasketScore();
			case VOLLEY:
				return new VolleyScore();
			case SOCCER:
				return new SoccerScore();
			case ICE_HOCKEY:
				return new IceHockeyScore();
			case TABLE_TENNIS:
				return new TableTennisScore();
			default:
			}

		return IScore.EMPTY;
	}

	/**
	 * Only VolleyStanding and TableTennisStanding receive breaking, which is passed on as given,
	 * even when it is null. The basket, soccer and ice hockey standings ignore it.
	 */
	public static IStanding createStanding(TournamentType type,
			ITieBreaking breaking) {
		if (type != null)
			switch (type) {
			case BASKET:
				return new BasketStanding();
			case VOLLEY:
				return new VolleyStanding(breaking);
			case SOCCER:
				return new SoccerStanding();
			case ICE_HOCKEY:
				return new IceHockeyStanding();
			case TABLE_TENNIS:
				return new TableTennisStanding(breaking);
			default:
			}

		return IStanding.EMPTY;
	}

	/**
	 * Returns a new rule object for each of the five sports and the shared ITieBreaking.NONE
	 * otherwise; BasketScore checks the result's getTournamentType before casting it.
	 */
	public static ITieBreaking createTieBreaking(TournamentType type) {
		if (type != null)
			switch (type) {
			case BASKET:
				return new BasketTieBreaking();
			case VOLLEY:
				return new VolleyTieBreaking();
			case SOCCER:
				return new SoccerTieBreaking();
			case ICE_HOCKEY:
				return new IceHockeyTieBreaking();
			case TABLE_TENNIS:
				return new TableTennisTieBreaking();
			default:
			}
		return ITieBreaking.NONE;
	}

	/**
	 * Builds a score-entry dialog bound to context. The fallback comes from
	 * MatchResultDialog.getInstance, not from a constructor.
	 */
	public static MatchResultDialog createResultsHelper(TournamentType type,
			Context context) {
		if (type != null)
			switch (type) {
			case BASKET:
				return new BasketScoreDialog(context);
			case VOLLEY:
				return new VolleyScoreDialog(context);
			case SOCCER:
				return new SoccerScoreDialog(context);
			case ICE_HOCKEY:
				return new IceHockeyScoreDialog(context);
			case TABLE_TENNIS:
				return new TableTennisScoreDialog(context);
			default:
			}
		return MatchResultDialog.getInstance(context);
	}

	/**
	 * Unlike the score, standing and comparator factories, this method and createGroupAdapter
	 * return null for a null or unknown type, so callers receive no adapter in that case. The
	 * context, tieBreaking and rounds arguments are handed on unchanged.
	 */
	public static RoundSectionAdapter createRoundAdapter(TournamentType type,
			Context context, ITieBreaking tieBreaking, List<Round> rounds) {

		if (type != null)
			switch (type) {
			case BASKET:
				return new BasketRoundAdapter(context, tieBreaking, rounds);
			case VOLLEY:
				return new VolleyRoundAdapter(context, tieBreaking, rounds);
			case SOCCER:
				return new SoccerRoundAdapter(context, tieBreaking, rounds);
			case ICE_HOCKEY:
				return new IceHockeyRoundAdapter(context, tieBreaking, rounds);
			case TABLE_TENNIS:
				return new TableTennisRoundAdapter(context, tieBreaking, rounds);
			default:
			}
		return null;

	}

	/**
	 * Builds the standings list adapter for one group; displayTotal is passed to the adapter
	 * unchanged.
	 */
	public static ResultListAdapter2 createGroupAdapter(TournamentType type,
			Context context, Group group, boolean displayTotal) {

		if (type != null)
			switch (type) {
			case BASKET:
				return new BasketStandingAdapter(context, group, displayTotal);
			case VOLLEY:
				return new VolleyStandingAdapter(context, group, displayTotal);
			case SOCCER:
				return new SoccerStandingAdapter(context, group, displayTotal);
			case ICE_HOCKEY:
				return new IceHockeyStandingAdapter(context, group,
						displayTotal);
			case TABLE_TENNIS:
				return new TableTennisStandingAdapter(context, group,
						displayTotal);
			default:
			}
		return null;
	}

	/**
	 * Returns a comparator for the group's results, built for that sport, and
	 * ResultComparator.NONE for a null or unknown type.
	 */
	public static ResultComparator createGroupCalculator(TournamentType type,
			Group group) {
		if (type != null)
			switch (type) {
			case BASKET:
				return new BasketballStandingComparator(group);
			case VOLLEY:
				return new VolleyStandingComparator(group);
			case SOCCER:
				return new SoccerStandingComparator(group);
			case ICE_HOCKEY:
				return new IceHockeyStandingComparator(group);
			case TABLE_TENNIS:
				return new TableTennisStandingComparator(group);
			default:
			}
		return ResultComparator.NONE;
	}

	/**
	 * Reads the asset table-standing-<sport>.html into a String through CommonUtils.readStream. A
	 * null type skips the block and returns null. Any exception raised while opening or reading is
	 * swallowed, and template then stays null.
	 */
	public static String loadStandingTemplate(TournamentType type,
			Context context) {
		String template = null;
		if (type != null) {
			InputStream inputStream = null;
			try {
				switch (type) {
				case BASKET:
					inputStream = context.getResources().getAssets()
							.open("table-standing-basket.html");
					break;
				case VOLLEY:
					inputStream = context.getResources().getAssets()
							.open("table-standing-volley.html");
					break;
				case SOCCER:
					inputStream = context.getResources().getAssets()
							.open("table-standing-soccer.html");
					break;
				case ICE_HOCKEY:
					inputStream = context.getResources().getAssets()
							.open("table-standing-ice-hockey.html");
					break;
				case TABLE_TENNIS:
					inputStream = context.getResources().getAssets()
							.open("table-standing-table-tennis.html");
					break;
				default:
				}
				// Runs after the switch for every non-null type, on whichever stream the matching
				// case opened.
				template = CommonUtils.readStream(inputStream);
			} catch (Exception e) {
			} finally {
				// Errors from close are caught and dropped, including the case where inputStream
				// was never assigned. The string already read is still returned.
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}

		return template;
	}

	/**
	 * Works the same way as loadStandingTemplate, but opens the table-result-<sport>.html assets.
	 */
	public static String loadResultTemplate(TournamentType type, Context context) {
		String template = null;
		if (type != null) {
			InputStream inputStream = null;
			try {
				switch (type) {
				case BASKET:
					inputStream = context.getResources().getAssets()
							.open("table-result-basket.html");
					break;
				case VOLLEY:
					inputStream = context.getResources().getAssets()
							.open("table-result-volley.html");
					break;
				case SOCCER:
					inputStream = context.getResources().getAssets()
							.open("table-result-soccer.html");
					break;
				case ICE_HOCKEY:
					inputStream = context.getResources().getAssets()
							.open("table-result-ice-hockey.html");
					break;
				case TABLE_TENNIS:
					inputStream = context.getResources().getAssets()
							.open("table-result-table-tennis.html");
					break;
				default:
				}
				template = CommonUtils.readStream(inputStream);
			} catch (Exception e) {
			} finally {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		return template;
	}

}
