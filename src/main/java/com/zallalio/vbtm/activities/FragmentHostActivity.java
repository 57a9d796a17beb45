/*
 * Hosts screens as support-library fragments on a back stack whose entries are named by a running
 * index, so an earlier screen can be reached again by popping to its name. Screens marked
 * single-show are skipped when going back, a lobby fragment resets the stack, and a second back
 * press at the root exits. Changes requested after onPause are not committed; they are recorded
 * and replayed by restoreRunnable on resume. The index, the single-show list, both save flags and
 * the first fragment class survive through the instance state bundle.
 */
package com.zallalio.vbtm.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.fragments.BaseFragment;
import com.zallalio.vbtm.fragments.LobbyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that shows its screens as fragments kept in a back stack.
 */
public class FragmentHostActivity extends ProfileActivity {

	/**
	 * Instantiated by showFirstFragment, so it needs a public no-argument constructor or no first
	 * screen appears.
	 */
	Class<? extends BaseFragment> firstFragmentClass;

	protected BaseFragment currentFragment;

	protected final Runnable restoreRunnable = new FragmentRestoreRunnable(this);

	/**
	 * Equals the name the next back stack entry will get; with entries "0", "1" and "2" stacked it
	 * is 3.
	 */
	private int currentFragmentIndex;

	private final ArrayList<Integer> singleShowFragmentIndexes = new ArrayList<Integer>();

	public final void setFirstFragmentClass( Class<? extends BaseFragment> fragmentClass ) {

		firstFragmentClass = fragmentClass;
	}

	public final void setCurrentFragment( BaseFragment fragment ) {

		currentFragment = fragment;
	}

	private void setSingleShowFragmentIndexes( List<Integer> indexes ) {

		if( indexes != null ) {

			singleShowFragmentIndexes.clear();
			singleShowFragmentIndexes.addAll( indexes );
		}
	}

	public final boolean isCurrentSingleShow() {

		return singleShowFragmentIndexes.contains( currentFragmentIndex );
	}

	public final void setCurrentSingleShow( boolean one ) {

		if( one ) {

			singleShowFragmentIndexes.add( currentFragmentIndex );
		}
		else {

			// The Integer cast selects remove(Object), so the value is removed rather than the
			// element at that position.
			singleShowFragmentIndexes.remove( (Integer) currentFragmentIndex );
		}
	}

	/**
	 * afterSaveState is true from onPause until onResume, when a commit after saved state may
	 * fail; catchedAfterSaveState records that a change was asked for in that window.
	 */
	private boolean afterSaveState, catchedAfterSaveState;

	// back button logic
	private boolean exitPending;

	@Override
	public void onBackPressed() {

		if( currentFragment == null || !currentFragment.isAlreadyClaimed() ) {

			if( !afterSaveState ) {

				if( getSupportFragmentManager().getBackStackEntryCount() > 1 ) {

					exitPending = false;

					currentFragmentIndex--;

					// Example: with entries "0" to "2" and index 3, the showing screen marks
					// itself, adding 3; after entry "3" opens (index 4), back lowers the index to
					// 3, finds it, and pops entries "2" and "3", returning to the second screen.
					if( isCurrentSingleShow() ) {

						setCurrentSingleShow( false );

						showFragmentAt( currentFragmentIndex - 1 );
					}
					else {

						super.onBackPressed();
					}
				}
				else if( !exitPending ) {

					// The first back press at the root only warns; exitPending makes the next one
					// finish, and any navigation clears it.
					exitPending = true;

					ToastUtils.showToast( getActivity(), R.string.back_again_to_exit );

					if( currentFragment != null ) {

						currentFragment.release();
					}
				}
				else {

					finish();
				}
			}
			else {

				// Back is not acted on while state is saved; onResume runs restoreRunnable
				// instead.
				catchedAfterSaveState = true;

				if( currentFragment != null ) {

					currentFragment.release();
				}
			}
		}
	}

	@Override
	public void onPause() {

		afterSaveState = true;

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();

		afterSaveState = false;

		if( catchedAfterSaveState ) {

			catchedAfterSaveState = false;

			restoreRunnable.run();
		}
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState ) {

		super.onRestoreInstanceState( savedInstanceState );

		if( savedInstanceState != null ) {

			afterSaveState = savedInstanceState.getBoolean( "afterOnSaveStateInstance" );
			catchedAfterSaveState = savedInstanceState.getBoolean( "catchedAfterOnSaveStateInstance" );

			currentFragmentIndex = savedInstanceState.getInt( "currentFragmentIndex" );

			setSingleShowFragmentIndexes( (ArrayList<Integer>) savedInstanceState.getSerializable( "singleShowFragmentIndexes" ) );

			setFirstFragmentClass( (Class<? extends BaseFragment>) savedInstanceState.getSerializable( "firstFragmentClass" ) );
		}
	}

	@Override
	protected void onSaveInstanceState( Bundle outState ) {

		outState.putBoolean( "afterOnSaveStateInstance", afterSaveState );
		outState.putBoolean( "catchedAfterOnSaveStateInstance", catchedAfterSaveState );

		outState.putInt( "currentFragmentIndex", currentFragmentIndex );

		outState.putSerializable( "singleShowFragmentIndexes", singleShowFragmentIndexes );

		outState.putSerializable( "firstFragmentClass", firstFragmentClass );

		super.onSaveInstanceState( outState );
	}

	public final void showFirstFragment() {

		try {

			// If creating the fragment throws, setReady is skipped but onContentReady still runs.
			replaceFragment( firstFragmentClass.newInstance(), true );

			setReady( true );
		}
		catch( Exception e ) {

		}

		onContentReady();
	}

	/**
	 * Runs after showFirstFragment; hides the cancelable loading that may still cover the screen.
	 */
	protected void onContentReady() {

		showCancelableLoading( false );
	}

	public final void showFragment( BaseFragment fragment ) {

		replaceFragment( fragment, true );
	}

	public final void replaceFragment( BaseFragment fragment, boolean addToBackStack ) {

		if( !afterSaveState ) {

			if( fragment instanceof LobbyFragment ) {

				exitPending = false;

				currentFragmentIndex = 0;

				singleShowFragmentIndexes.clear();

				// Popping inclusive to entry "0" clears the whole back stack, so the lobby becomes
				// the only entry.
				getSupportFragmentManager().popBackStack( String.valueOf( currentFragmentIndex ), FragmentManager.POP_BACK_STACK_INCLUSIVE );
			}

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

			if( getSupportFragmentManager().getBackStackEntryCount() > 0 ) {

				fragmentTransaction.setCustomAnimations( R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left );
			}

			fragmentTransaction.replace( R.id.fragments, fragment );

			if( addToBackStack ) {

				// The entry is named with the index before it is incremented, which is the name
				// showFragmentAt later pops to.
				fragmentTransaction.addToBackStack( String.valueOf( currentFragmentIndex ) );

				currentFragmentIndex++;
			}

			fragmentTransaction.commit();
		}
		else {

			catchedAfterSaveState = true;

			if( currentFragment != null ) {

				currentFragment.release();
			}
		}
	}

	public final void showFragmentAt( int index ) {

		currentFragmentIndex = index;

		// Removes the entry named index and everything above it, leaving entry index-1 on top, so
		// the index again equals the stack depth.
		getSupportFragmentManager().popBackStack( String.valueOf( index ), FragmentManager.POP_BACK_STACK_INCLUSIVE );
	}
}
