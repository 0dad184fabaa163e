/*
 * Stand-in for the game's native engine (liblabyrinthii): every native method the Java code
 * declares, as a no-op. It draws, plays and records nothing; the statistics getters answer zero.
 */
#include <jni.h>

/* levelpack.LevelsDB */
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_levelpack_LevelsDB_init(JNIEnv *env, jobject self) { }
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_levelpack_LevelsDB_release(JNIEnv *env, jobject self) { }

/* util.FileSystemUtil */
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_util_FileSystemUtil_setResourcePath(JNIEnv *env, jclass cls, jstring path) { }
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_util_FileSystemUtil_initDumpBufferForThisThread(JNIEnv *env, jclass cls) { }

/* views.SurfaceView */
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_views_SurfaceView_init(JNIEnv *env, jobject self, jobject levelPack, jint viewState, jint useTextureBufferObjects) { }
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_views_SurfaceView_render(JNIEnv *env, jobject self) { }
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_views_SurfaceView_resize(JNIEnv *env, jobject self, jint width, jint height) { }
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_views_SurfaceView_destroy(JNIEnv *env, jobject self) { }

/* managers.StatisticsManager */
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_managers_StatisticsManager_enableStatistics(JNIEnv *env, jclass cls) { }
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_managers_StatisticsManager_disableStatistics(JNIEnv *env, jclass cls) { }
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_managers_StatisticsManager_saveStatistics(JNIEnv *env, jclass cls) { }
JNIEXPORT jint JNICALL Java_se_cyreno_labyrinth2_managers_StatisticsManager_getNbrAwards(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jfloat JNICALL Java_se_cyreno_labyrinth2_managers_StatisticsManager_getBallDistance(JNIEnv *env, jclass cls) { return 0.0f; }
JNIEXPORT jint JNICALL Java_se_cyreno_labyrinth2_managers_StatisticsManager_getTimePlayed(JNIEnv *env, jclass cls) { return 0; }

/* managers.SoundManager */
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_managers_SoundManager_initFields(JNIEnv *env, jobject self) { }
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_managers_SoundManager_release(JNIEnv *env, jobject self) { }

/* managers.ThumbnailManager */
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_managers_ThumbnailManager_setupThumbnails(JNIEnv *env, jobject self, jobject levelPack, jint width, jint height) { }
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_managers_ThumbnailManager_renderThumbnail(JNIEnv *env, jobject self, jint index) { }
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_managers_ThumbnailManager_release(JNIEnv *env, jobject self) { }

/* activities.MainMenuActivity */
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_activities_MainMenuActivity_init(JNIEnv *env, jobject self) { }
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_activities_MainMenuActivity_destroy_12(JNIEnv *env, jobject self) { }

/* activities.GameActivity */
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_activities_GameActivity_init(JNIEnv *env, jobject self, jobject activity) { }
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_activities_GameActivity_showMenu(JNIEnv *env, jobject self) { }
JNIEXPORT void JNICALL Java_se_cyreno_labyrinth2_activities_GameActivity_destroy_12(JNIEnv *env, jobject self) { }

/* se.cyreno.common.ZTouch (stubs/java): the touches the engine would act on */
JNIEXPORT void JNICALL Java_se_cyreno_common_ZTouch_touchEvent(JNIEnv *env, jclass cls, jint action, jfloat x, jfloat y) { }
