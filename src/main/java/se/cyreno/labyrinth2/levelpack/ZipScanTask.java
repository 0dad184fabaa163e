/*
 * Background job that copies app assets to storage, extracts each zip asset not yet recorded as
 * imported and records it, then loads every extracted pack and saves it to the database. Finally
 * it posts the database's pending runnable to its handler.
 */
package se.cyreno.labyrinth2.levelpack;

import java.util.Iterator;
import java.util.TreeSet;

import se.cyreno.labyrinth2.util.FileSystemUtil;

final class ZipScanTask implements Runnable {

		final LevelsDB db;
		
		ZipScanTask(LevelsDB db) {
			this.db = db;
		}

		@Override
		public final void run() {
			TreeSet<String> assets = FileSystemUtil.listAssets(LevelsDB.context, "");
			Iterator<String> iter = assets.iterator();

			// Copy assets and extract zip files that are not in the database yet
			while (iter.hasNext()) {
				String filename = iter.next();
				// Assets under levels/ are neither copied nor extracted.
				if (filename.startsWith("levels/")) {
					// Skip files under levels/
				} else if (filename.endsWith(".zip")) {
					if (!LevelsDB.isZipImported(db, filename)) {
						FileSystemUtil.copyAsset(LevelsDB.context, filename);
						FileSystemUtil.extractArchive(filename, "zipfiles");
						LevelsDB.markZipImported(db, filename);
					}
				} else {
					FileSystemUtil.copyAsset(LevelsDB.context, filename);
				}
					
			}

			TreeSet<String> files = FileSystemUtil.getExtractedFiles();
			LevelsDB lvlDb = LevelsDB.getInstance();
			for (String fn : files) {
				// Loaded as available and with no default pack, so every field comes from the
				// pack's own info.xml.
				LevelPack levelPack = LevelPackLoader.load(fn, true, null);
				lvlDb.saveLevelPack(levelPack);
			}
			FileSystemUtil.clearExtractedFiles();

			// Posted only after all packs are saved and the extracted list cleared.
			db.handler.post(db.pendingRunnable);
		}
	}
