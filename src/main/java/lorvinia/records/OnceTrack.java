/*
 * Sends level start and finish events to AdjustConfig at most once per level. A stored value of 1
 * under a key built from the level name marks an event as already sent. startLevel and finishLevel
 * both go through levelTrack, which parses a "chapter_stage" name and acts on chapter 1 stages 6
 * to 15 or on stage 1 of later chapters. On stage 15 it also sends a separate chapter-finish
 * event.
 */
package lorvinia.records;

import psd.utils.Storage;

import lorvinia.configs.AdjustConfig;

/**
 * @Description: 通过统计的一次就够
 */

public class OnceTrack {

	public static boolean hasRecord(String key) {
		return Storage.getInt(key, 0) == 1;
	}

	public static void save(String key) {
		Storage.save(key, 1);
	}

	public static void startLevel(String level) {
		levelTrack(level, true);
	}

	public static void finishLevel(String level) {
		levelTrack(level, false);
	}

	private static void levelTrack(String level, boolean isStart) {
		// The name must have the form "chapter_stage", such as "2_1". A name without an
		// underscore, or with parts that are not numbers, throws here.
		String[] split = level.split("_");
		int chapter = Integer.parseInt(split[0]);
		int stage = Integer.parseInt(split[1]);

		if (chapter == 1) {
			if (stage >= 6 && stage <= 15) {
				// 1.6-1.15 章有统计
				if (isStart) {
					if (!hasRecord(level + "start")) {
						save(level + "start");
						// Start events for chapter 1 run from 145 for "1_6" to 154 for "1_15". The
						// finish branch below sends 160 to 169 for the same stages.
						AdjustConfig.AdjustData(stage + 139);
					}
				} else {
					if (!hasRecord(level + "finish")) {
						save(level + "finish");
						AdjustConfig.AdjustData(stage + 154);
					}
				}
			}
		} else {
			// 除去第一章后，每一章的第一关有统计
			if (stage == 1) {
				if (isStart) {
					if (!hasRecord(level + "start")) {
						save(level + "start");
						// For chapter 2 stage 1, this sends 155 on start and 170 on finish.
						AdjustConfig.AdjustData(chapter + 153);
					}
				} else {
					if (!hasRecord(level + "finish")) {
						save(level + "finish");
						AdjustConfig.AdjustData(chapter + 168);

					}
				}
			}
		}

		// 每章的最后一关finish统计
		if (stage == 15) {
			if (!isStart) {
				// A flag of its own: chapter 1's branch above already stored level + "finish".
				if (!hasRecord(level + "chapterfinish")) {
					save(level + "chapterfinish");
					// Stage 15 of chapter 3 sends 177.
					chapter += 174;
					AdjustConfig.AdjustData(chapter);
				}
			}
		}
	}
}
