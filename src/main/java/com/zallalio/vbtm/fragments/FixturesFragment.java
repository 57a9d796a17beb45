/*
 * Shows a stage's fixtures in a pager whose adapter is built on the stage returned by
 * toSingleGroup(), under a title naming the tournament, the stage and the current group.
 * loadContent refreshes the activity and then runs showFixtures, which needs the views bound in
 * onCreateView. Page changes go to FixturesPageListener and button clicks go to
 * FixturesClickListener. Both read this fragment's package-private views, pager, adapter and
 * stageIndex directly.
 */
package com.zallalio.vbtm.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.utils.ClickListener;
import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.FixturePagerAdapter;
import com.zallalio.vbtm.model.Stage;

public class FixturesFragment extends BaseFragment {

	TextView titleLabel;
	Button prevGroupButton, nextGroupButton;

	private ImageView titleImage;
	private Button backButton, nextButton;
	ViewPager viewPager;
	FixturePagerAdapter adapter;
	/**
	 * Position of the current stage in the tournament's stage list, set in showFixtures; the
	 * listeners use it for the stage number in the title.
	 */
	int stageIndex;

	public static FixturesFragment newInstance() {
		return new FixturesFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view supplied by the base class is used if there is one; otherwise the layout shared
		// with the groups screen is inflated.
		View ret = super.onCreateView(inflater, container, savedInstanceState);
		if (ret == null) {
			ret = inflater.inflate(R.layout.fragment_groups, container, false);
		}

		titleImage = (ImageView) ret.findViewById(R.id.ivTitle);
		titleLabel = (TextView) ret.findViewById(R.id.lblTitle);
		prevGroupButton = (Button) ret.findViewById(R.id.btPrevGroup);
		nextGroupButton = (Button) ret.findViewById(R.id.btNextGroup);
		viewPager = (ViewPager) ret.findViewById(R.id.viewPager);
		backButton = (Button) ret.findViewById(R.id.btBack);
		nextButton = (Button) ret.findViewById(R.id.btNext);

		return ret;
	}

	@Override
	public boolean isAlreadyClaimed() {
		// A successful claim leaves single-show mode, moves the activity back from stageIndex and
		// reports not claimed; a failed claim reports already claimed.
		if (tryClaim()) {
			activity.setCurrentSingleShow(false);
			activity.selectPreviousStage(stageIndex);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void loadContent() {
		refreshActivity();
		showFixtures();
	}

	public void showFixtures() {
		// Nothing is built until both the tournament and the stage are set.
		if (activity.getTournament() == null || activity.getStage() == null) {
			return;
		}

		activity.setCurrentSingleShow(true);
		// indexOf gives -1 for a stage missing from the list, and the title would then show stage
		// 0.
		stageIndex = activity.getTournament().getStages().indexOf(activity.getStage());

		activity.trackScreen("/Fixtures/" + activity.getTournament().getName());
		StringBuilder title = new StringBuilder();
		title.append(activity.getTournament().getName());
		// With 3 stages and stageIndex 1, the title becomes the name, " - " and the stage string
		// formatted with 2.
		if (activity.getTournament().getStages().size() > 1) {
			title.append(" - "
					+ activity.getString(R.string.stage, stageIndex + 1));
		}
		Stage sg = activity.getStage().toSingleGroup();
		// The next-group button appears only when there are several groups, and the first page is
		// labelled with the name for column 0.
		if (sg.getGroups().size() > 1) {
			title.append("\n"
					+ activity.getString(R.string.group,
							CommonUtils.columnName(0)));
			nextGroupButton.setVisibility(View.VISIBLE);
		}
		titleImage.setImageBitmap(activity.getTournament().getIconBitmapOrDefault(titleImage.getWidth(),
				titleImage.getHeight()));
		titleLabel.setText(title.toString());
		nextButton.setVisibility(View.VISIBLE);

		// The pager and both listeners share the same stage, so page count and title logic agree.
		adapter = new FixturePagerAdapter(activity, R.layout.page_row_fixture, sg);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new FixturesPageListener(this, sg));
		final ClickListener listener = new FixturesClickListener(this, sg);
		backButton.setOnClickListener(listener);
		nextButton.setOnClickListener(listener);
		prevGroupButton.setOnClickListener(listener);
		nextGroupButton.setOnClickListener(listener);
	}

}
