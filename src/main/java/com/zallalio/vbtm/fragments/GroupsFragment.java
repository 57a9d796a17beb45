/*
 * Shows a stage's groups in a pager, one page per group, switchable between standings and rounds,
 * and exports them either as HTML or as rendered page views. loadContent runs showGroups after
 * onCreateView has bound the views. showGroups builds the title, the pager adapter, the
 * random-fixtures and export dialogs and the shared click listener. The listener classes in this
 * package read the package-private fields directly. buildExportPages paginates the groups and
 * fills each page through addGroupRows, which reads switchViewButton's tag to choose between round
 * and standings rendering.
 */
package com.zallalio.vbtm.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.ClickListener;
import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.ExportPage;
import com.zallalio.utils.ExportPageGroup;
import com.zallalio.utils.OptionsDialog;
import com.zallalio.utils.Paginator;
import com.zallalio.utils.listview.GroupListAdapter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.adapters.GroupPagerAdapter;
import com.zallalio.vbtm.adapters.StringListAdapter;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.model.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupsFragment extends BaseFragment {

	TextView titleLabel;
	Button prevGroupButton, nextGroupButton, newMatchButton, switchViewButton;

	private ImageView titleImage, shareImage;
	private Button backButton, nextButton;
	ViewPager viewPager;
	GroupPagerAdapter adapter;
	int stageIndex;

	/**
	 * Both dialogs are created in showGroups; the click and item listeners that show or dismiss
	 * them need showGroups to have run first.
	 */
	OptionsDialog randomFixturesDialog, exportDialog;

	private final String groupStandingStart = "<!-- start-group-standing -->";
	private final String groupRowStart = "<!-- start-row-group -->";
	private final String groupRowEnd = "<!-- end-row-group -->";
	private final String standingRowStart = "<!-- start-row-standing -->";
	private final String standingRowEnd = "<!-- end-row-standing -->";

	private final String groupResultsStart = "<!-- start-group-results -->";

	private final String roundRowStart = "<!-- start-row-round -->";
	private final String roundRowEnd = "<!-- end-row-round -->";
	private final String matchRowStart = "<!-- start-row-match -->";
	private final String matchRowEnd = "<!-- end-row-match -->";

	public static GroupsFragment newInstance() {
		return new GroupsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view supplied by the base class is used if there is one; otherwise the groups layout
		// is inflated.
		View ret = super.onCreateView(inflater, container, savedInstanceState);
		if (ret == null) {
			ret = inflater.inflate(R.layout.fragment_groups, container, false);
		}

		titleImage = (ImageView) ret.findViewById(R.id.ivTitle);
		titleLabel = (TextView) ret.findViewById(R.id.lblTitle);
		shareImage = (ImageView) ret.findViewById(R.id.ivShare);
		prevGroupButton = (Button) ret.findViewById(R.id.btPrevGroup);
		nextGroupButton = (Button) ret.findViewById(R.id.btNextGroup);
		newMatchButton = (Button) ret.findViewById(R.id.btNewMatch);
		switchViewButton = (Button) ret.findViewById(R.id.btSwitchView);
		viewPager = (ViewPager) ret.findViewById(R.id.viewPager);
		backButton = (Button) ret.findViewById(R.id.btBack);
		nextButton = (Button) ret.findViewById(R.id.btNext);

		return ret;
	}

	@Override
	public boolean isAlreadyClaimed() {
		boolean alreadyClaimed = true;
		if (tryClaim()) {
			activity.selectPreviousStage(stageIndex);
			alreadyClaimed = false;
		}
		return alreadyClaimed;
	}

	@Override
	public void loadContent() {
		refreshActivity();
		showGroups();
	}

	public void showGroups() {
		if (activity.getTournament() == null || activity.getStage() == null) {
			return;
		}

		// indexOf gives -1 for a stage missing from the list, and the title would then show stage
		// 0.
		stageIndex = activity.getTournament().getStages().indexOf(activity.getStage());

		StringBuilder title = new StringBuilder();
		title.append(activity.getTournament().getName());
		if (activity.getTournament().getStages().size() > 1) {
			title.append(" - "
					+ activity.getString(R.string.stage, stageIndex + 1));
		}
		// The group line and the next-group button appear only when there are several groups; page
		// 0 is labelled with the name for column 0.
		if (activity.getStage().getGroups().size() > 1) {
			title.append("\n"
					+ activity.getString(R.string.group,
							CommonUtils.columnName(0)));
			nextGroupButton.setVisibility(View.VISIBLE);
		}
		titleImage.setImageBitmap(activity.getTournament().getIconBitmapOrDefault(titleImage.getWidth(),
				titleImage.getHeight()));
		titleLabel.setText(title.toString());
		shareImage.setVisibility(View.VISIBLE);
		switchViewButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);

		adapter = new GroupPagerAdapter(activity, R.layout.page_row_group,
				activity.getStage());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new GroupsPageListener(this));

		randomFixturesDialog = new OptionsDialog(activity,
				R.string.random_fixtures);
		randomFixturesDialog.setPositiveButton(R.string.yes, new RandomFixturesYesListener(
				this));
		randomFixturesDialog.setNegativeButton(R.string.no, new RandomFixturesNoListener(this));

		exportDialog = new OptionsDialog(activity, R.string.export_as,
				new StringListAdapter(activity, R.array.export_choose));
		// Cancel sits on the positive button with no listener; the export itself is chosen by
		// tapping a row of the list.
		exportDialog.setPositiveButton(R.string.cancel, null);
		exportDialog.getListView().setOnItemClickListener(
				new ExportItemClickListener2(this));
		// Tag 1 marks the standings view. GroupsClickListener and addGroupRows cast the tag to
		// Integer, so it has to be set before either of them runs.
		switchViewButton.setText(R.string.view_rounds);
		switchViewButton.setTag(1);

		final ClickListener listener = new GroupsClickListener(this);
		backButton.setOnClickListener(listener);
		nextButton.setOnClickListener(listener);
		shareImage.setOnClickListener(listener);
		switchViewButton.setOnClickListener(listener);
		prevGroupButton.setOnClickListener(listener);
		nextGroupButton.setOnClickListener(listener);
		newMatchButton.setOnClickListener(listener);
	}

	/**
	 * Called from the export dialog's row listener; the task receives this fragment.
	 */
	final void exportHtml() {
		new ExportGroupsHtmlTask(this).execute();
	}

	final void exportText() {
		new ExportViewsTask(this).execute();
	}

	/**
	 * The Paginator, given 20, 2, the stage's groups and a size counter built on this fragment,
	 * splits the groups into pages. Each page becomes a FrameLayout holding the export layout, a
	 * tiled background, the tournament icon and name, and its group tables. Any Exception ends in
	 * null; an Error first requests garbage collection and then also returns null.
	 */
	final List<View> buildExportPages() {
		try {
			final Paginator<Group> paginator = new Paginator<Group>(20, 2,
					activity.getStage().getGroups(), new GroupSizeCounter(this));

			final LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final List<View> views = new ArrayList<View>();

			// The icon is fetched once at size 0 by 0 and shared by every page.
			final Bitmap bitmap = activity.getTournament().getIconBitmapOrDefault(0, 0);
			for (int j = 0; j < paginator.getPages().size(); j++) {
				ViewGroup view = new FrameLayout(activity);
				// Attaching to the frame makes the inflated root child 0, which gets the tiled
				// background.
				inflater.inflate(R.layout.layout_export, view, true);
				BitmapUtils.setTiledBackground(view.getChildAt(0));
				views.add(view);

				((ImageView) view.findViewById(R.id.icon)).setImageBitmap(bitmap);
				((TextView) view.findViewById(R.id.text)).setText(activity.getTournament()
						.getName());
				addGroupRows(inflater, view, (ExportPage) paginator.getPages().get(j));
			}
			return views;
		} catch (Exception e) {
		} catch (Error e) {
			System.gc();
		}
		return null;
	}

	// Lays out the page's group chunks side by side, two per row.
	private void addGroupRows(final LayoutInflater inflater,
			ViewGroup pageView, final ExportPage page) {
		final ViewGroup listView = (ViewGroup) pageView
				.findViewById(R.id.layoutGroups);

		// Each page group is one group's slice of the page, and getSplits gives the row count of
		// each table chunk in that group. For the first page group, chunks before
		// page.getFirstIndex() are skipped. For the last page group, chunks after
		// page.getLastIndex() are not drawn. This is how one group can span pages.
		for (int i = 0, s = page.getPageGroups().size(); i < s; i++) {
			final ExportPageGroup pageGroup = (ExportPageGroup) page.getPageGroups().get(i);
			final boolean isFirst = i == 0;
			final boolean isLast = i == s - 1;

			// offset is the adapter row where the current chunk starts. It also advances for
			// skipped chunks so the rows stay aligned. With splits {5, 4} and first index 1, chunk
			// 0 is skipped, offset becomes 5, and rows 5 to 8 are drawn.
			int width, offset = 0;
			GroupListAdapter adapter;
			// Tag 0 is the rounds view: a 398 dp column and a round adapter over the group's
			// rounds. Otherwise the width comes from the first result's standing, scaled by
			// density, and a group adapter is used; an empty results list throws here, which
			// buildExportPages turns into null.
			if ((Integer) switchViewButton.getTag() == 0) {
				// At density 2 this gives a 796 px column.
				width = Math.round(398 * activity.getResources()
						.getDisplayMetrics().density);
				adapter = BeanFactory.createRoundAdapter(((Group) pageGroup.getItem())
						.getStage().getTournament().getType(), activity, ((Group) pageGroup
						.getItem()).getStage().getTieBreaking(), ((Group) pageGroup
						.getItem()).getRounds());
			} else {
				width = Math.round(((Group) pageGroup.getItem()).getResults().get(0)
						.getStanding().getRank()
						* activity.getResources().getDisplayMetrics().density);
				adapter = BeanFactory.createGroupAdapter(((Group) pageGroup.getItem())
						.getStage().getTournament().getType(), activity,
						(Group) pageGroup.getItem(), false);
			}

			for (int j = 0; j < pageGroup.getSplits().length; j++) {
				final int split = pageGroup.getSplits()[j];
				if (isLast && j > page.getLastIndex()) {
					break;
				}
				if (!isFirst || j >= page.getFirstIndex()) {
					LinearLayout parent = (LinearLayout) listView
							.getChildAt(listView.getChildCount() - 1);
					// A new horizontal row is started when there is none yet or the last one
					// already holds two tables, with a 4 dp bottom margin.
					if (parent == null || parent.getChildCount() == 2) {
						parent = new LinearLayout(activity);
						parent.setOrientation(LinearLayout.HORIZONTAL);
						final LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						par.bottomMargin = Math.round(4 * activity
								.getResources().getDisplayMetrics().density);
						listView.addView(parent, par);
					}

					final LinearLayout table = (LinearLayout) inflater.inflate(
							R.layout.layout_export_group, parent, false);
					final TextView item = (TextView) table.findViewById(R.id.text);
					item.setText(getString(
							R.string.group,
							CommonUtils.columnName(pageGroup.getGroupIndex())));
					// The group label is hidden when the stage has only one group.
					if (activity.getStage().getGroups().size() == 1) {
						item.setVisibility(View.GONE);
					}

					for (int k = offset; k < offset + split; k++) {
						// The header shows only on a chunk's first row, so every table chunk gets
						// its own header.
						adapter.setHeaderVisible(k == offset);
						View view = adapter.getView(k, null, null);
						// Each row is measured at the exact column width with unbounded height and
						// laid out at that size, giving it a fixed height in the table.
						view.measure(
								View.MeasureSpec.makeMeasureSpec(width,
										View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(0,
										View.MeasureSpec.UNSPECIFIED));
						final int height = view.getMeasuredHeight();
						view.layout(0, 0, width, height);
						table.addView(view, new LinearLayout.LayoutParams(
								width, height));
					}
					offset += split;

					final LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
							width, ViewGroup.LayoutParams.WRAP_CONTENT);
					// Only the second table in a row gets the 4 dp left gap.
					if (parent.getChildCount() > 0) {
						par.leftMargin = Math.round(4 * activity.getResources()
								.getDisplayMetrics().density);
					}
					parent.addView(table, par);
				} else {
					offset += split;
				}
			}
		}
	}
}
