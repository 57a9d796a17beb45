/*
 * Keeps the volleyball tie-breaking choices: two lists of selected rule ids and one single chosen
 * value, with resource string arrays that name them. VolleyScore reads the single value through
 * getRuleCount to pick three or five set slots. It reads getSelectedRules for rule ids 0 and 1
 * when deciding on a golden set.
 */
package com.zallalio.vbtm.beans.impl;

import android.content.Context;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.model.TournamentType;

import java.util.ArrayList;

public class VolleyTieBreaking implements ITieBreaking {
   private static final long serialVersionUID = 1L;
   private static final int[] staticRuleIds;
   private static final int[] groupRuleIds;
   /**
    * Returned directly by getChosenRules, so callers edit this list in place.
    */
   private ArrayList<Integer> choosedGroupRules = new ArrayList();
   private int choosedStaticRule;
   /**
    * Returned by getSelectedRules; VolleyScore.applyResult checks it for ids 0 and 1.
    */
   private ArrayList<Integer> choosedPreliminariesRules = new ArrayList();

   static {
      staticRuleIds = new int[]{0, 1, 2, 3};
      groupRuleIds = new int[]{0, 1};
   }

   @Override
   public Object clone() {
      return this.copy();
   }

   @Override
   public int[] getAllRules() {
      return staticRuleIds;
   }

   @Override
   public ArrayList<Integer> getChosenRules() {
      return this.choosedGroupRules;
   }

   @Override
   public ArrayList<Integer> getSelectedRules() {
      return this.choosedPreliminariesRules;
   }

   @Override
   public int getRuleCount() {
      return this.choosedStaticRule;
   }

   /**
    * Replaces the single stored value rather than adding to a list; getRuleCount returns it.
    */
   @Override
   public void addRule(int choosedStaticRule) {
      this.choosedStaticRule = choosedStaticRule;
   }

   @Override
   public String[] getRuleNames(Context context) {
      return context.getResources().getStringArray(R.array.tie_breaking_group_volley);
   }

   @Override
   public String[] getRuleDescriptions(Context context) {
      return context.getResources().getStringArray(R.array.tie_breaking_preliminaries_volley);
   }

   @Override
   public String[] getRuleLabels(Context context) {
      return context.getResources().getStringArray(R.array.tie_breaking_static_volley);
   }

   @Override
   public TournamentType getTournamentType() {
      return TournamentType.VOLLEY;
   }

   /**
    * Both lists are copied into new ones, so the copy can be edited without changing this object.
    */
   @Override
   public ITieBreaking copy() {
      VolleyTieBreaking copy = new VolleyTieBreaking();
      if(this.choosedGroupRules != null) {
         copy.choosedGroupRules = new ArrayList(this.choosedGroupRules);
      }

      if(this.choosedPreliminariesRules != null) {
         copy.choosedPreliminariesRules = new ArrayList(this.choosedPreliminariesRules);
      }

      copy.choosedStaticRule = this.choosedStaticRule;
      return copy;
   }
}
