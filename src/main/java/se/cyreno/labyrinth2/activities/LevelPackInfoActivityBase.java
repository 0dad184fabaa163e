package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.LayoutResources;
import se.cyreno.labyrinth2.LicenseCheck;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.levelpack.LevelPack;
import se.cyreno.labyrinth2.levelpack.LevelServer;
import se.cyreno.labyrinth2.levelpack.LevelsDB;
import se.cyreno.labyrinth2.managers.RenderCallback;
import se.cyreno.labyrinth2.managers.SoundManager;
import se.cyreno.labyrinth2.managers.ThumbnailManager;
import se.cyreno.labyrinth2.managers.ThumbnailSlot;
import se.cyreno.labyrinth2.util.AppInitializer;
import se.cyreno.labyrinth2.views.LevelDotsView;

/**
 * Shows one level of a pack at a time, with its times, a difficulty badge and a thumbnail. A pack
 * that LevelsDB does not know is treated as downloaded and loaded on a background thread.
 */
public class LevelPackInfoActivityBase extends Activity implements RenderCallback
{
   LevelDotsView levelDots;
   protected LevelPack levelPack;
   protected String levelPackId; // Level pack id
   protected int levelCount; // Number of levels in pack
   protected int currentLevel; // Current level
   protected int finishedLevels; // Number of levels finished
   private ImageView levelImage;
   private TextView bestTimeView;
   TextView recordTimeView;
   ImageView difficultyIcon;
   private ImageView prevArrow;
   private ImageView nextArrow;
   int thumbnailWidth;
   int thumbnailHeight;
   /**
    * Holds one ThumbnailSlot per level, indexed by level. It is only used when legacyThumbnails is
    * false.
    */
   private ArrayList<ThumbnailSlot> thumbnails; // List of all thumbnails in level

   ThumbnailManager thumbnailManager = null;
   boolean legacyThumbnails = false;
   ThumbnailSlot thumbnail = null; // used below API 11
   /**
    * Non-null while the pack loading thread runs. clearLoadingThread resets it.
    */
   Thread loadingThread = null;
   
   private boolean isDownloadedPack; //Downloaded packs must be treated differently

   protected LevelServer levelPackManager;
   LevelPack downloadedLevelPack;

   protected ImageButton playButton = null;
   protected View completeFirstView = null;
   
   /**
    * Converts and prints time to a more human-readable format. Milliseconds are split into seconds and if more than a minute, this is printed
    * separately
    * 
    * @param time The time in milliseconds
    */
   static String formatTime(int time)
   {
      // Example: 83450 ms gives 83.45 s, which is 1 minute, so the result is "1 m 23.45 s". 5000
      // ms gives "5 s".
      StringBuilder ret = new StringBuilder();

      NumberFormat nf = NumberFormat.getNumberInstance();
      // Shows at most two decimals and drops trailing zeros. The decimal separator follows the
      // default locale.
      nf.setMaximumFractionDigits(2);

      // Get seconds from time
      float seconds = time / 1000.0f;

      // The cast truncates, so anything under 60000 ms prints without a minutes part.
      int minutes = (int) (seconds / 60.0f);
      if (minutes > 0)
      {
         ret.append(Integer.toString(minutes) + " m ");
         seconds -= minutes * 60;
      }
      ret.append(nf.format(seconds) + " s");
      return ret.toString();
   }

   /** Marks the loading thread as finished */
   static void clearLoadingThread(LevelPackInfoActivityBase base)
   {
      base.loadingThread = null;
   }

   /** Shows the downloaded pack once it has been loaded */
   static void showDownloadedPack(LevelPackInfoActivityBase base)
   {
      // Progress is reset to zero. Because finishedLevels is 0, showLevel unlocks only level 0.
      // This touches views, so it must run on the UI thread.
      base.currentLevel = 0;
      base.levelCount = base.downloadedLevelPack.getNbrLevels();
      base.finishedLevels = 0;
      // The thumbnail manager only exists once the pack is known. Until then, loadThumbnails and
      // updateThumbnail skip their work through their null checks.
      base.thumbnailManager = new ThumbnailManager(base, base.downloadedLevelPack, base.downloadedLevelPack.getNbrLevels(), base);
      base.thumbnailManager.setThumbnailSize(base.thumbnailWidth, base.thumbnailHeight);
      ((TextView) base.findViewById(ViewIds.levelPackName)).setText(base.downloadedLevelPack.getLevelName());
      base.levelDots = (LevelDotsView) base.findViewById(ViewIds.levelDots);
      base.levelDots.setPadding(10);
      base.levelDots.setValues(base.levelCount, 0, 0);
      base.recordTimeView.setText(formatTime(base.downloadedLevelPack.getDesignerTime(base.currentLevel)));
      base.updateArrows();
      int difficulty = base.downloadedLevelPack.getDifficulty();
      // Unavailable packs get their own badge
      if (!base.downloadedLevelPack.isAvailable())
         base.difficultyIcon.setImageResource(DrawableIds.unavailableBadge);
      else if (difficulty == 0)
         base.difficultyIcon.setImageResource(DrawableIds.difficultyBadge0);
      else if (difficulty == 1)
         base.difficultyIcon.setImageResource(DrawableIds.difficultyBadge1);
      else if (difficulty == 2)
         base.difficultyIcon.setImageResource(DrawableIds.difficultyBadge2);
      // The icon is hidden in onCreate until pack data arrives. A difficulty outside 0..2 keeps
      // the layout's image.
      base.difficultyIcon.setVisibility(View.VISIBLE);
      base.loadThumbnails();
   }
   
   /** Assign thumbnail objects so they can be accessed */
   final void loadThumbnails()
   {
      // thumbnailManager is null until a downloaded pack has loaded, and again after onDestroy.
      if (thumbnailManager != null)
      {
         if (legacyThumbnails)
         {
            // Legacy mode keeps a single slot for the current level. Otherwise the whole list is
            // loaded.
            thumbnail = thumbnailManager.getThumbnail(currentLevel);
         } else
         {
            thumbnails = thumbnailManager.loadThumbnails(currentLevel);
         }
      }
   }
   
   /** Update the level thumbnail */
   private void updateThumbnail()
   {
      Bitmap bm = null;
      if (legacyThumbnails && thumbnailManager != null)
      {
         bm = thumbnail.getBitmap();
         // A render is only requested when the manager reports that it is not rendering already.
         if ((bm == null) && (thumbnailManager.isRendering() == false))
         {
            // Start rendering the thumbnail
            thumbnailManager.getThumbnail(currentLevel);
         }
      }else
      {
         if (thumbnails != null)
         {
            // Assumes the list holds a slot for every level up to currentLevel.
            bm = thumbnails.get(currentLevel).getBitmap();
         }
      }
      
      // The placeholder stays until a bitmap has been rendered.
      if(bm == null)
      {
         levelImage.setImageResource(DrawableIds.noThumbnail);
      }else
      {
         levelImage.setImageBitmap(bm);
      }
   }

   /** Set or remove left and right arrow for categories and levels */
   final void updateArrows()
   {
      // If first level in category
      if (currentLevel == 0)
         prevArrow.setVisibility(View.INVISIBLE);
      else
         prevArrow.setVisibility(View.VISIBLE);
      // With no pack available, both arrows are hidden, overriding the previous-arrow choice
      // above.
      if (getCurrentLevelPack() == null)
      {
         nextArrow.setVisibility(View.INVISIBLE);
         prevArrow.setVisibility(View.INVISIBLE);
      } else
      {
         // The last index is count - 1. This uses the pack's own count rather than levelCount.
         if (currentLevel == getCurrentLevelPack().getNbrLevels() - 1)
            nextArrow.setVisibility(View.INVISIBLE);
         else
            nextArrow.setVisibility(View.VISIBLE);
      }
   }

   /*
    * Updates the screen to set current level, its times, image etc
    * Also calls updateThumbnail(), which will update the image thumbnail.
    */
   private void showLevel()
   {
      levelDots.setSelected(currentLevel);

      // Show the play button only for unlocked levels
      if (currentLevel <= finishedLevels)
      {
         if (isDownloadedPack && downloadedLevelPack != null)
         {
            downloadedLevelPack.setCurrentLevel(currentLevel);
            // Stores the selection so onResume and later visits start on this level.
            LevelsDB.getInstance().setCurrentLevel(downloadedLevelPack.getLevelId(), currentLevel);
         } else
         {
            if (levelPack != null)
            {
               levelPack.setCurrentLevel(currentLevel);
               LevelsDB.getInstance().setCurrentLevel(levelPack.getLevelId(), currentLevel);
            }
         }
         // Only subclasses that have these views assign them, and they assign both, so checking
         // playButton covers completeFirstView.
         if (playButton != null)
         {
            playButton.setVisibility(View.VISIBLE);
            completeFirstView.setVisibility(View.INVISIBLE);
         }
      } else
      {
         if (playButton != null)
         {
            playButton.setVisibility(View.INVISIBLE);
            completeFirstView.setVisibility(View.VISIBLE);
         }
      }

      updateArrows();

      if (isDownloadedPack && downloadedLevelPack != null)
      {
         // The best time comes from LevelsDB in both branches. Only the record time differs:
         // downloaded packs take the designer time from the pack.
         bestTimeView.setText(formatTime(LevelsDB.getInstance().getTime(levelPackId, currentLevel)));
         recordTimeView.setText(formatTime(downloadedLevelPack.getDesignerTime(currentLevel)));
      } else
      {
         bestTimeView.setText(formatTime(LevelsDB.getInstance().getTime(levelPackId, currentLevel)));
         // As in onResume, the player's own levels show the best time as the record.
         if(levelPack.isOwnLevel())
            recordTimeView.setText(formatTime(LevelsDB.getInstance().getTime(levelPackId, currentLevel)));
         else
            recordTimeView.setText(formatTime(LevelsDB.getInstance().getDTime(levelPackId, currentLevel)));
      }

      // In legacy mode, asks for the newly selected level's thumbnail to be rendered.
      if (legacyThumbnails && thumbnailManager != null)
      {
         // Start rendering the thumbnail
         thumbnailManager.getThumbnail(currentLevel);
      }

      updateThumbnail();
   }
   
   
   /**
    * Callback from the thumbnail manager
    */
   @Override
   public final void onThumbnailsChanged()
   {
      // Called by ThumbnailManager once a thumbnail is ready, to redraw the image.
      updateThumbnail();
   }
   
   /** Return the current levelpack */
   protected final LevelPack getCurrentLevelPack()
   {
      return isDownloadedPack ? downloadedLevelPack : levelPack;
   }

   /**
    * First run of activity.
    * Provides information about the track and level shown in a square section of the screen
    */
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      
      // Below API 11 the single thumbnail slot is used
      legacyThumbnails = Build.VERSION.SDK_INT < 11;

      // Pick the thumbnail size from the screen width
      Display disp = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
      DisplayMetrics metr = this.getResources().getDisplayMetrics();
      // Example: 1280 px at density 2.0 is 640 dp, giving 320x480 thumbnails. 480 px at density
      // 1.5 is 320 dp, giving 160x240. Exactly 480 dp gets the small size.
      float screenWidthInDp = disp.getWidth() / metr.density;
      if (screenWidthInDp > 480.0f)
      {
         thumbnailWidth = 320;
         thumbnailHeight = 480;
      } else
      {
         thumbnailWidth = 160;
         thumbnailHeight = 240;
      }

      // findViewById below needs the content view to be set first.
      setContentView(LayoutResources.levelPackInfo);

      LicenseCheck.check();

      // Don't show statusbar
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      AppInitializer.initialize(this.getApplicationContext());

      // The volume controls change the music volume
      setVolumeControlStream(AudioManager.STREAM_MUSIC);

      levelPackManager = LevelServer.getInstance(getApplicationContext());

      // Fetch levels
      levelPack = getIntent().getExtras().getParcelable("levelPack");
      // Requires a "levelPack" parcelable in the intent extras. Without it, this line throws.
      levelPackId = levelPack.getLevelId();
      // Set this false if the pack is in the database, if it's not the levelpack must have been downloaded
      isDownloadedPack = !LevelsDB.getInstance().levelExists(levelPackId);

      prevArrow = (ImageView) findViewById(ViewIds.prevLevelArrow);
      nextArrow = (ImageView) findViewById(ViewIds.nextLevelArrow);
      levelImage = (ImageView) findViewById(ViewIds.levelImage);
      levelDots = (LevelDotsView) findViewById(ViewIds.levelDots);
      levelDots.setPadding(10);
      bestTimeView = (TextView) findViewById(ViewIds.bestTime);
      recordTimeView = (TextView) findViewById(ViewIds.recordTime);
      difficultyIcon = (ImageView) findViewById(ViewIds.difficultyIcon);
      difficultyIcon.setVisibility(View.INVISIBLE);
      // Load the downloaded pack on a background thread
      if (isDownloadedPack)
      {
         // Arrows stay hidden until the pack has loaded. showDownloadedPack sets them again.
         loadingThread = new Thread(new LevelPackLoadTask(this));
         loadingThread.start();
         nextArrow.setVisibility(View.INVISIBLE);
         prevArrow.setVisibility(View.INVISIBLE);
         // Show progress
         ProgressBar pb = (ProgressBar) findViewById(ViewIds.loadingProgress);
         // Not every layout has the progress bar.
         if(pb != null)
         {
            pb.setVisibility(ProgressBar.VISIBLE);
         }
      } else
      {
         // Assign current level
         currentLevel = LevelsDB.getInstance().getCurrentLevel(levelPackId);
         // Get number of levels in this pack
         levelCount = LevelsDB.getInstance().getNbrLevels(levelPackId);
         // Get the number of completed levels in this pack
         finishedLevels = LevelsDB.getInstance().getNbrLevelsFinished(levelPackId);

         // Init loader and change its thumbnail size
         thumbnailManager = new ThumbnailManager(this, levelPack, LevelsDB.getInstance().getNbrLevels(levelPackId), this);
         thumbnailManager.setThumbnailSize(thumbnailWidth, thumbnailHeight);

         ((TextView) findViewById(ViewIds.levelPackName)).setText(LevelsDB.getInstance().getLevelName(levelPackId));

         // Tutorial packs get their own badge
         if (levelPackId.startsWith("ZTUT"))
            difficultyIcon.setImageResource(DrawableIds.tutorialBadge);
         else
         {
            int difficulty = LevelsDB.getInstance().getDifficulty(levelPackId);
            // Unavailable packs get their own badge
            if(!levelPack.isAvailable())
               difficultyIcon.setImageResource(DrawableIds.unavailableBadge);
            else if (difficulty == 0)
               difficultyIcon.setImageResource(DrawableIds.difficultyBadge0);
            else if (difficulty == 1)
               difficultyIcon.setImageResource(DrawableIds.difficultyBadge1);
            else if (difficulty == 2)
               difficultyIcon.setImageResource(DrawableIds.difficultyBadge2);
         }
         difficultyIcon.setVisibility(View.VISIBLE);

         // Set correct arrow
         updateArrows();
         // Assign thumbnail objects
         loadThumbnails();
      }
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // Set to null so later thumbnail refreshes skip their work.
      if (thumbnailManager != null)
         thumbnailManager.stopLoading();
      thumbnailManager = null;
   }

   /** Called when Next arrow is clicked */
   public void onNext(View v)
   {
      // levelCount is 0 until a downloaded pack loads, so Next does nothing before that.
      if (currentLevel + 1 < levelCount)
      {
         SoundManager.playMenuClick();
         currentLevel += 1;
         showLevel();
      }
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      // Only the non-legacy loader is stopped here. onResume reloads the thumbnails once the
      // manager reports it is done.
      if(!legacyThumbnails && thumbnailManager != null)
         thumbnailManager.stopLoading();
   }

   /** Called when Previous arrow is clicked */
   public void onPrev(View v)
   {
      // Never goes below level 0.
      if (currentLevel > 0)
      {
         SoundManager.playMenuClick();
         currentLevel -= 1;
         showLevel();
      }
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      // Time to render thumbnails!
      if(!legacyThumbnails && thumbnailManager != null && thumbnailManager.isDone())
         loadThumbnails();

      // Only packs stored in LevelsDB are read again, because a game played from here may have
      // changed their progress. Downloaded packs keep their in-memory state.
      if (!isDownloadedPack)
      {
         currentLevel = LevelsDB.getInstance().getCurrentLevel(levelPackId);
         finishedLevels = LevelsDB.getInstance().getNbrLevelsFinished(levelPackId);
         levelDots.setValues(levelCount, finishedLevels, currentLevel);
         levelDots.setSelected(currentLevel);
         
         bestTimeView.setText(formatTime(LevelsDB.getInstance().getTime(levelPackId, currentLevel)));
         // For the player's own levels, the player's best time is shown as the record as well.
         if(levelPack.isOwnLevel())
            recordTimeView.setText(formatTime(LevelsDB.getInstance().getTime(levelPackId, currentLevel)));
         else
            recordTimeView.setText(formatTime(LevelsDB.getInstance().getDTime(levelPackId, currentLevel)));
         
         updateThumbnail();
         updateArrows();
      }
   }
}
