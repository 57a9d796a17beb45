/*
 * Holds the soccer tie-breaking setup: two lists of rule ids and one int value.
 * SoccerScore.applyResult and SoccerStanding.createTable read the list from getSelectedRules and
 * check it for ids 0 to 3. Rule names and descriptions come from Android string-array resources.
 */
package com.zallalio.vbtm.beans.impl;

import android.content.Context;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.model.TournamentType;

import java.util.ArrayList;

public class SoccerTieBreaking implements ITieBreaking {

  private static final long serialVersionUID = 1L;

  /**
   * getAllRules returns this three-element array.
   */
  private static final int[] staticRuleIds   = new int[] { 0, 1, 2 };
  private static final int[] fullRuleIds     = new int[] { 0, 1, 2, 3 };

  /**
   * Returned by getChosenRules.
   */
  private ArrayList<Integer> choosedGroupRules = new ArrayList<Integer>();

  /**
   * Returned by getSelectedRules; the score and standing code test it for rule ids.
   */
  private ArrayList<Integer> choosedPreliminariesRules = new ArrayList<Integer>();

  /**
   * Set by addRule and returned by getRuleCount.
   */
  private int                choosedStaticRule;

  @Override
  public Object clone() {
    return copy();
  }

  @Override
  public int[] getAllRules() {
    return staticRuleIds;
  }

  @Override
  public ArrayList<Integer> getChosenRules() {
    return choosedGroupRules;
  }

  @Override
  public ArrayList<Integer> getSelectedRules() {
    return choosedPreliminariesRules;
  }

  @Override
  public int getRuleCount() {
    return choosedStaticRule;
  }

  @Override
  public void addRule(int choosedRules) {
    // Overwrites the stored value; it does not append to either list.
    this.choosedStaticRule = choosedRules;
  }

  @Override
  public String[] getRuleNames(Context context) {
    return context.getResources().getStringArray(R.array.tie_breaking_group_soccer);
  }

  @Override
  public String[] getRuleDescriptions(Context context) {
    return context.getResources().getStringArray(R.array.tie_breaking_preliminaries_soccer);
  }

  @Override
  public String[] getRuleLabels(Context context) {
    // No labels exist for soccer, so callers get null.
    return null;
  }

  @Override
  public TournamentType getTournamentType() {
    return TournamentType.SOCCER;
  }

  @Override
  public ITieBreaking copy() {
    SoccerTieBreaking result = new SoccerTieBreaking();
    if (choosedGroupRules != null) {
      result.choosedGroupRules = new ArrayList<Integer>(choosedGroupRules);
    }
    if (choosedPreliminariesRules != null) {
      result.choosedPreliminariesRules = new ArrayList<Integer>(choosedPreliminariesRules);
    }
    result.choosedStaticRule = choosedStaticRule;
    return result;
  }

}
