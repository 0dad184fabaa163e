/*
 * Lets the player browse downloadable level packs under three tabs (all, new, top) plus an
 * optional grouped tab, each with sub-lists chosen by buttons. Each sub-list is a
 * LevelPackListAdapter built on its first selection with its own server path, set loading at once
 * and then kept in a field, so switching back never reloads it. The tab fields allAdapter,
 * newAdapter and topAdapter alias whichever sub-list adapter was last picked in that tab, and
 * currentAdapter is the one the ListView shows. Adapters report back through onLoadFinished, which
 * hides the loading indicator and resets the footer, whose button calls onGetMoreClicked to load
 * further packs.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.adapters.AdapterLoadListener;
import se.cyreno.labyrinth2.adapters.LevelPackListAdapter;
import se.cyreno.labyrinth2.levelpack.LevelServer;
import se.cyreno.labyrinth2.managers.SoundManager;
import se.cyreno.labyrinth2.util.AppInitializer;

public class DownloadActivity extends Activity implements AdapterLoadListener {
	// Views
	protected ListView listView = null;
	/**
	 * Only the grouped tab uses this list, and every use checks it for null, since this class
	 * never assigns it.
	 */
	protected ExpandableListView expandableList = null;
	/**
	 * Footer row added to the pack list; it holds a progress part and a get-more part, toggled by
	 * onGetMoreClicked and onLoadFinished.
	 */
	protected View footerView = null;

	// Models
	protected LevelServer levelPackManager = null;
	/**
	 * The adapter the ListView currently shows; onLoadFinished and onGetMoreClicked act on it,
	 * whichever adapter actually finished loading.
	 */
	protected LevelPackListAdapter currentAdapter = null;
	/**
	 * Passed to every adapter when it is created, so a subclass must set it before calling
	 * onCreate, as the lite variant does.
	 */
	protected boolean showLockedLevels = true;

	// Adapter
	private LevelPackListAdapter allAdapter = null;
	/**
	 * Tab aliases: each points at one of the sub-list adapters below, so returning to a tab
	 * restores its last sub-list.
	 */
	private LevelPackListAdapter newAdapter = null;
	private LevelPackListAdapter topAdapter = null;

	/**
	 * Sub-list caches, null until first selected; easyAdapter, newcomerAdapter and topRatedAdapter
	 * are created by the tab switch methods rather than by their own buttons.
	 */
	private LevelPackListAdapter easyAdapter = null;
	private LevelPackListAdapter mediumAdapter = null;
	private LevelPackListAdapter hardAdapter = null;
	private LevelPackListAdapter newcomerAdapter = null;
	private LevelPackListAdapter newHotAdapter = null;
	private LevelPackListAdapter newRndAdapter = null;
	private LevelPackListAdapter topRatedAdapter = null;
	private LevelPackListAdapter topDownloadedAdapter = null;
	private LevelPackListAdapter topPlayedAdapter = null;

	/**
	 * Resets every tab to its unselected look, hides all sub-bars and the grouped list and shows
	 * the pack list, then highlights the tab whose icon id matches. An id matching no tab, or the
	 * grouped id while expandableList is null, leaves all tabs unselected with the pack list
	 * showing.
	 */
	private void showTab(int id) {

		// Reset backgrounds
		this.findViewById(ViewIds.allTabBackground).setBackgroundDrawable(null);
		this.findViewById(ViewIds.newTabBackground).setBackgroundDrawable(null);
		this.findViewById(ViewIds.topTabBackground).setBackgroundDrawable(null);
		this.findViewById(ViewIds.groupedTabBackground).setBackgroundDrawable(null);

		// Reset icons
		((ImageView) this.findViewById(ViewIds.allTabIcon))
				.setImageResource(DrawableIds.allTabIcon);
		((ImageView) this.findViewById(ViewIds.newTabIcon))
				.setImageResource(DrawableIds.newTabIcon);
		((ImageView) this.findViewById(ViewIds.topTabIcon))
				.setImageResource(DrawableIds.topTabIcon);
		((ImageView) this.findViewById(ViewIds.groupedTabIcon))
				.setImageResource(DrawableIds.groupedTabIcon);

		this.findViewById(ViewIds.allSubBar).setVisibility(View.GONE);
		this.findViewById(ViewIds.topSubBar).setVisibility(View.GONE);
		this.findViewById(ViewIds.newSubBar).setVisibility(View.GONE);
		this.findViewById(ViewIds.groupedSubBar).setVisibility(View.GONE);
		if (this.expandableList != null) {
			this.expandableList.setVisibility(View.GONE);
		}
		this.findViewById(ViewIds.packList).setVisibility(
				View.VISIBLE);

		if (id == ViewIds.allTabIcon) {
			this.findViewById(ViewIds.allSubBar).setVisibility(
					View.VISIBLE);

			((ImageView) this.findViewById(ViewIds.allTabIcon))
					.setImageResource(DrawableIds.allTabIconSelected);

			this.findViewById(ViewIds.allTabBackground).setBackgroundResource(
					DrawableIds.tabSelectedBackground);
			((ImageView) this.findViewById(ViewIds.headerImage))
					.setImageResource(DrawableIds.allHeader);
		} else if (id == ViewIds.newTabIcon) {
			this.findViewById(ViewIds.newSubBar).setVisibility(
					View.VISIBLE);

			((ImageView) this.findViewById(ViewIds.newTabIcon))
					.setImageResource(DrawableIds.newTabIconSelected);

			this.findViewById(ViewIds.newTabBackground).setBackgroundResource(
					DrawableIds.tabSelectedBackground);
			((ImageView) this.findViewById(ViewIds.headerImage))
					.setImageResource(DrawableIds.newHeader);
		} else if (id == ViewIds.topTabIcon) {
			this.findViewById(ViewIds.topSubBar).setVisibility(
					View.VISIBLE);

			((ImageView) this.findViewById(ViewIds.topTabIcon))
					.setImageResource(DrawableIds.topTabIconSelected);

			this.findViewById(ViewIds.topTabBackground).setBackgroundResource(
					DrawableIds.tabSelectedBackground);
			((ImageView) this.findViewById(ViewIds.headerImage))
					.setImageResource(DrawableIds.topHeader);
		} else if (this.expandableList != null && id == ViewIds.groupedTabIcon) {
			this.findViewById(ViewIds.groupedSubBar).setVisibility(
					View.VISIBLE);
			((ImageView) this.findViewById(ViewIds.groupedTabIcon))
					.setImageResource(DrawableIds.groupedTabIconSelected);

			this.findViewById(ViewIds.groupedTabBackground).setBackgroundResource(
					DrawableIds.tabSelectedBackground);

			if (this.expandableList != null) {
				this.expandableList.setVisibility(View.VISIBLE);
			}
			this.findViewById(ViewIds.packList).setVisibility(
					View.GONE);
			((ImageView) this.findViewById(ViewIds.headerImage))
					.setImageResource(DrawableIds.groupedHeader);
		}
	}

	/**
	 * Plays the click, then swaps the list's adapter. The footer shows only if the adapter has
	 * rows and refreshPacks() returns true; with a null adapter the list goes empty and the footer
	 * keeps its last state.
	 */
	private void showAdapter(LevelPackListAdapter adapter) {

		SoundManager.playMenuClick();

		this.currentAdapter = adapter;
		this.listView.setAdapter(this.currentAdapter);
		if (this.currentAdapter != null) {
			if (this.currentAdapter.getCount() > 0
					&& this.currentAdapter.refreshPacks()) {
				this.footerView.setVisibility(View.VISIBLE);
			} else {
				this.footerView.setVisibility(View.GONE);
			}

			// topAdapter aliases whichever top sub-list is picked, so this 100-row cap applies to
			// all three: with 120 rows in the downloaded list the footer is hidden even when
			// refreshPacks() is true.
			if (this.currentAdapter == this.topAdapter
					&& this.currentAdapter.getCount() >= 100) {
				this.footerView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called back by an adapter when a load ends. It hides the loading indicator and swaps the
	 * footer back from progress to its get-more part, then applies the same footer rule as
	 * showAdapter but without the row-count check, so an adapter with no rows can still show the
	 * footer.
	 */
	@Override
	public final void onLoadFinished() {
		this.findViewById(ViewIds.loadingIndicator)
				.setVisibility(View.GONE);

		this.footerView.findViewById(ViewIds.footerProgress).setVisibility(
				View.GONE);
		this.footerView.findViewById(ViewIds.footerGetMore).setVisibility(
				View.VISIBLE);
		if (this.currentAdapter != null) {
			if (this.currentAdapter.refreshPacks()) {
				this.footerView.setVisibility(View.VISIBLE);
			} else {
				this.footerView.setVisibility(View.GONE);
			}

			if (this.currentAdapter == this.topAdapter
					&& this.currentAdapter.getCount() >= 100) {
				this.footerView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		LicenseCheck.isEnabled();

		this.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(LayoutResources.download);
		AppInitializer.initialize(this.getApplicationContext());
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		this.levelPackManager = LevelServer
				.getInstance(this.getApplicationContext());

		// The footer is inflated and added before any adapter is set, which older platform
		// versions require of addFooterView; it starts hidden until a load decides otherwise.
		this.footerView = View.inflate(this,
				LayoutResources.downloadFooter, null);

		this.listView = (ListView) this
				.findViewById(ViewIds.packList);
		this.listView.addFooterView(this.footerView);
		this.listView.setDrawSelectorOnTop(true);
		this.listView.setSelector(DrawableIds.listSelector);
		this.footerView.setVisibility(View.GONE);

		// Show All easy as default
		SoundManager.getInstance().mute();
		this.onSwitchToAll(null);
		SoundManager.getInstance().unmute();
	}

	/**
	 * Swaps the footer to its progress part and asks the visible adapter to load more;
	 * onLoadFinished swaps it back.
	 */
	public void onGetMoreClicked(View v) {
		this.footerView.findViewById(ViewIds.footerProgress).setVisibility(
				View.VISIBLE);
		this.footerView.findViewById(ViewIds.footerGetMore).setVisibility(
				View.GONE);
		if (this.currentAdapter != null) {
			this.currentAdapter.startLoading();
		}
	}

	/**
	 * On first use, creates the easy list and makes it the all tab's default; later calls reuse
	 * whichever difficulty was last picked, without touching the difficulty button images.
	 */
	public void onSwitchToAll(View v) {
		if (this.allAdapter == null) {
			this.findViewById(ViewIds.loadingIndicator)
					.setVisibility(View.VISIBLE);

			// Hidden here; showAdapter and then onLoadFinished decide whether it comes back.
			this.footerView.setVisibility(View.GONE);

			this.allAdapter = this.easyAdapter = new LevelPackListAdapter(
					this, this.levelPackManager,
					"/list?lt=all_esy", this,
					this.showLockedLevels);

			this.easyAdapter.startLoading();
		}

		this.showTab(ViewIds.allTabIcon);

		this.showAdapter(this.allAdapter);
	}

	/**
	 * onCreate has already created easyAdapter through onSwitchToAll, so this only re-selects it.
	 */
	public void onSwitchToAllEasy(View v) {
		((ImageView) this.findViewById(ViewIds.easyButton))
				.setImageResource(DrawableIds.easyButtonSelected);
		((ImageView) this.findViewById(ViewIds.mediumButton))
				.setImageResource(DrawableIds.mediumButton);
		((ImageView) this.findViewById(ViewIds.hardButton))
				.setImageResource(DrawableIds.hardButton);

		this.showTab(ViewIds.allTabIcon);

		this.allAdapter = this.easyAdapter;
		this.showAdapter(this.allAdapter);
	}

	/**
	 * Builds and starts the medium list on first press, updates the three difficulty buttons, then
	 * makes it the all tab's list; unlike onSwitchToAllEasy it does not call showTab.
	 */
	public void onSwitchToAllMedium(View v) {
		if (this.mediumAdapter == null) {
			this.findViewById(ViewIds.loadingIndicator)
					.setVisibility(View.VISIBLE);

			this.footerView.setVisibility(View.GONE);
			this.mediumAdapter = new LevelPackListAdapter(this,
					this.levelPackManager, "/list?lt=all_med",
					this, this.showLockedLevels);

			this.mediumAdapter.startLoading();
		}

		((ImageView) this.findViewById(ViewIds.easyButton))
				.setImageResource(DrawableIds.easyButton);
		((ImageView) this.findViewById(ViewIds.mediumButton))
				.setImageResource(DrawableIds.mediumButtonSelected);
		((ImageView) this.findViewById(ViewIds.hardButton))
				.setImageResource(DrawableIds.hardButton);

		this.allAdapter = this.mediumAdapter;
		this.showAdapter(this.allAdapter);

	}

	public void onSwitchToAllHard(View v) {
		if (this.hardAdapter == null) {
			this.findViewById(ViewIds.loadingIndicator)
					.setVisibility(View.VISIBLE);

			this.footerView.setVisibility(View.GONE);
			this.hardAdapter = new LevelPackListAdapter(this,
					this.levelPackManager, "/list?lt=all_hrd",
					this, this.showLockedLevels);

			this.hardAdapter.startLoading();
		}

		((ImageView) this.findViewById(ViewIds.easyButton))
				.setImageResource(DrawableIds.easyButton);
		((ImageView) this.findViewById(ViewIds.mediumButton))
				.setImageResource(DrawableIds.mediumButton);
		((ImageView) this.findViewById(ViewIds.hardButton))
				.setImageResource(DrawableIds.hardButtonSelected);

		this.allAdapter = this.hardAdapter;
		this.showAdapter(this.allAdapter);

	}

	/**
	 * Like onSwitchToAll: the first visit creates the newcomer list as the new tab's default.
	 */
	public void onSwitchToNew(View v) {
		if (this.newAdapter == null) {
			this.findViewById(ViewIds.loadingIndicator)
					.setVisibility(View.VISIBLE);

			this.footerView.setVisibility(View.GONE);
			this.newAdapter = this.newcomerAdapter = new LevelPackListAdapter(
					this, this.levelPackManager, "/list?lt=new",
					this, this.showLockedLevels);

			this.newcomerAdapter.startLoading();
		}

		this.showTab(ViewIds.newTabIcon);

		this.showAdapter(this.newAdapter);
	}

	/**
	 * Relies on onSwitchToNew having created newcomerAdapter; if it has not, showAdapter receives
	 * null and the list goes empty.
	 */
	public void onSwitchToNewcomer(View v) {
		((ImageView) this.findViewById(ViewIds.newcomerButton))
				.setImageResource(DrawableIds.newcomerButtonSelected);
		((ImageView) this.findViewById(ViewIds.hotButton))
				.setImageResource(DrawableIds.hotButton);
		((ImageView) this.findViewById(ViewIds.randomButton))
				.setImageResource(DrawableIds.randomButton);

		this.newAdapter = this.newcomerAdapter;
		this.showAdapter(this.newAdapter);
	}

	/**
	 * The loading indicator appears only when a list is created; reselecting a cached list shows
	 * it at once.
	 */
	public void onSwitchToNewHot(View v) {
		if (this.newHotAdapter == null) {
			this.findViewById(ViewIds.loadingIndicator)
					.setVisibility(View.VISIBLE);

			this.footerView.setVisibility(View.GONE);
			this.newHotAdapter = new LevelPackListAdapter(this,
					this.levelPackManager, "/list?lt=hot",
					this, this.showLockedLevels);

			this.newHotAdapter.startLoading();
		}

		((ImageView) this.findViewById(ViewIds.newcomerButton))
				.setImageResource(DrawableIds.newcomerButton);
		((ImageView) this.findViewById(ViewIds.hotButton))
				.setImageResource(DrawableIds.hotButtonSelected);
		((ImageView) this.findViewById(ViewIds.randomButton))
				.setImageResource(DrawableIds.randomButton);

		this.newAdapter = this.newHotAdapter;
		this.showAdapter(this.newAdapter);
	}

	public void onSwitchToNewRnd(View v) {
		if (this.newRndAdapter == null) {
			this.findViewById(ViewIds.loadingIndicator)
					.setVisibility(View.VISIBLE);

			this.footerView.setVisibility(View.GONE);
			this.newRndAdapter = new LevelPackListAdapter(this,
					this.levelPackManager,
					"/list?lt=rnd", this,
					this.showLockedLevels);

			this.newRndAdapter.startLoading();
		}

		((ImageView) this.findViewById(ViewIds.newcomerButton))
				.setImageResource(DrawableIds.newcomerButton);
		((ImageView) this.findViewById(ViewIds.hotButton))
				.setImageResource(DrawableIds.hotButton);
		((ImageView) this.findViewById(ViewIds.randomButton))
				.setImageResource(DrawableIds.randomButtonSelected);

		this.newAdapter = this.newRndAdapter;
		this.showAdapter(this.newAdapter);

	}

	/**
	 * Like onSwitchToAll: the first visit creates the top-rated list as the top tab's default.
	 */
	public void onSwitchToTop(View v) {
		if (this.topAdapter == null) {
			this.findViewById(ViewIds.loadingIndicator)
					.setVisibility(View.VISIBLE);

			this.footerView.setVisibility(View.GONE);
			this.topAdapter = this.topRatedAdapter = new LevelPackListAdapter(
					this, this.levelPackManager, "/list?lt=rtg",
					this, this.showLockedLevels);

			this.topRatedAdapter.startLoading();
		}
		this.showTab(ViewIds.topTabIcon);

		this.showAdapter(this.topAdapter);
	}

	/**
	 * Relies on onSwitchToTop having created topRatedAdapter; otherwise the list is emptied as in
	 * onSwitchToNewcomer.
	 */
	public void onSwitchToTopRated(View v) {
		((ImageView) this.findViewById(ViewIds.topRatedButton))
				.setImageResource(DrawableIds.topRatedButtonSelected);
		((ImageView) this.findViewById(ViewIds.topDownloadedButton))
				.setImageResource(DrawableIds.topDownloadedButton);
		((ImageView) this.findViewById(ViewIds.topPlayedButton))
				.setImageResource(DrawableIds.topPlayedButton);

		this.topAdapter = this.topRatedAdapter;
		this.showAdapter(this.topAdapter);
	}

	/**
	 * Reassigning topAdapter here also moves the 100-row footer cap onto this list.
	 */
	public void onSwitchToTopDownloaded(View v) {
		if (this.topDownloadedAdapter == null) {
			this.findViewById(ViewIds.loadingIndicator)
					.setVisibility(View.VISIBLE);

			this.footerView.setVisibility(View.GONE);
			this.topDownloadedAdapter = new LevelPackListAdapter(this,
					this.levelPackManager, "/list?lt=dls",
					this, this.showLockedLevels);

			this.topDownloadedAdapter.startLoading();
		}

		((ImageView) this.findViewById(ViewIds.topRatedButton))
				.setImageResource(DrawableIds.topRatedButton);
		((ImageView) this.findViewById(ViewIds.topDownloadedButton))
				.setImageResource(DrawableIds.topDownloadedButtonSelected);
		((ImageView) this.findViewById(ViewIds.topPlayedButton))
				.setImageResource(DrawableIds.topPlayedButton);

		this.topAdapter = this.topDownloadedAdapter;
		this.showAdapter(this.topAdapter);
	}

	/**
	 * Same pattern for the top-played list, which then carries the 100-row footer cap.
	 */
	public void onSwitchToTopPlayed(View v) {
		if (this.topPlayedAdapter == null) {
			this.findViewById(ViewIds.loadingIndicator)
					.setVisibility(View.VISIBLE);

			this.footerView.setVisibility(View.GONE);
			this.topPlayedAdapter = new LevelPackListAdapter(this,
					this.levelPackManager, "/list?lt=mpl",
					this, this.showLockedLevels);

			this.topPlayedAdapter.startLoading();
		}

		((ImageView) this.findViewById(ViewIds.topRatedButton))
				.setImageResource(DrawableIds.topRatedButton);
		((ImageView) this.findViewById(ViewIds.topDownloadedButton))
				.setImageResource(DrawableIds.topDownloadedButton);
		((ImageView) this.findViewById(ViewIds.topPlayedButton))
				.setImageResource(DrawableIds.topPlayedButtonSelected);

		this.topAdapter = this.topPlayedAdapter;
		this.showAdapter(this.topAdapter);
	}
}
