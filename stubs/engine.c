/*
 * Stand-in for the game's native engine, which is not rebuilt here. It implements every native
 * method that the Java layer calls: Render's text calls work on a text buffer, and every other call
 * and every event is reported as one line, with its arguments as the engine reads them, to the
 * Java recorder engine.EngineLog.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { char s[4096]; size_t n; } line_t;

static void add(line_t *l, const char *fmt, ...) {
	va_list args;
	va_start(args, fmt);
	l->n += vsnprintf(l->s + l->n, sizeof l->s - l->n, fmt, args);
	va_end(args);
	if (l->n >= sizeof l->s) l->n = sizeof l->s - 1;
}

static void add_string(JNIEnv *env, line_t *l, jstring s) {
	if (s == NULL) { add(l, " null"); return; }
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	add(l, " %s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static void add_getter(JNIEnv *env, line_t *l, jobject o, const char *getter) {
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), getter, "()Ljava/lang/String;");
	add_string(env, l, (*env)->CallObjectMethod(env, o, m));
}

/* Products and Inventory: count() and get_by_index(i), each item's SKU. */
static void add_skus(JNIEnv *env, line_t *l, jobject list, const char *item_sig) {
	if (list == NULL) { add(l, " null"); return; }
	jclass c = (*env)->GetObjectClass(env, list);
	jint count = (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, c, "count", "()I"));
	jmethodID get = (*env)->GetMethodID(env, c, "get_by_index", item_sig);
	for (jint i = 0; i < count; i++) {
		add_getter(env, l, (*env)->CallObjectMethod(env, list, get, i), "getSku");
	}
}

static void report(JNIEnv *env, line_t *l) {
	jclass log = (*env)->FindClass(env, "engine/EngineLog");
	jmethodID record = (*env)->GetStaticMethodID(env, log, "record", "(Ljava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, log, record, (*env)->NewStringUTF(env, l->s));
}

/* Render's text buffer, in Java chars. */
static jchar *text;
static jsize text_length;

static void keep_and_append(JNIEnv *env, jsize keep, jstring s) {
	jsize n = (*env)->GetStringLength(env, s);
	text = realloc(text, (keep + n + 1) * sizeof(jchar));
	(*env)->GetStringRegion(env, s, 0, n, text + keep);
	text_length = keep + n;
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_render_Render_nativeCommitText(JNIEnv *env, jclass c, jstring s) {
	keep_and_append(env, text_length, s);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_render_Render_nativeReplaceText(JNIEnv *env, jclass c, jstring s) {
	keep_and_append(env, 0, s);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_render_Render_nativeDeleteText(JNIEnv *env, jclass c, jint start, jint length) {
	if (start < 0 || start > text_length) return;
	if (length > text_length - start) length = text_length - start;
	memmove(text + start, text + start + length, (text_length - start - length) * sizeof(jchar));
	text_length -= length;
}

JNIEXPORT jstring JNICALL Java_com_lorrelio_android_render_Render_nativeGetContentText(JNIEnv *env, jclass c) {
	static const jchar empty = 0;
	return (*env)->NewString(env, text ? text : &empty, text_length);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_render_Render_nativeInputBoardWillClose(JNIEnv *env, jclass c) {
	line_t l = { "", 0 };
	add(&l, "inputBoardWillClose");
	report(env, &l);
}

/* An event: its slots in order, "_" for one left unset. */
JNIEXPORT void JNICALL Java_com_lorrelio_android_AppContext_nativeEvent(JNIEnv *env, jclass c, jobject e) {
	jclass ec = (*env)->GetObjectClass(env, e);
	jint count = (*env)->CallIntMethod(env, e, (*env)->GetMethodID(env, ec, "getCount", "()I"));
	jmethodID type = (*env)->GetMethodID(env, ec, "getType", "(I)I");
	jmethodID get_int = (*env)->GetMethodID(env, ec, "getInt", "(I)I");
	jmethodID get_float = (*env)->GetMethodID(env, ec, "getFloat", "(I)F");
	jmethodID get_string = (*env)->GetMethodID(env, ec, "getString", "(I)Ljava/lang/String;");
	line_t l = { "", 0 };
	add(&l, "event");
	for (jint i = 0; i < count; i++) {
		switch ((*env)->CallIntMethod(env, e, type, i)) { /* EventParams.TYPE_INT, TYPE_FLOAT, TYPE_STRING */
		case 1: add(&l, " %d", (*env)->CallIntMethod(env, e, get_int, i)); break;
		case 2: add(&l, " %g", (*env)->CallFloatMethod(env, e, get_float, i)); break;
		case 3: add_string(env, &l, (*env)->CallObjectMethod(env, e, get_string, i)); break;
		default: add(&l, " _");
		}
	}
	report(env, &l);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_AppContext_nativeFrame(JNIEnv *env, jclass c) {
	line_t l = { "", 0 };
	add(&l, "frame");
	report(env, &l);
}

static void result(JNIEnv *env, line_t *l, const char *name, jint code, jstring message) {
	add(l, "%s %d", name, code);
	add_string(env, l, message);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_purchase_PurchaseHandler_nativeInitialFinished(JNIEnv *env, jclass c, jint code, jstring message) {
	line_t l = { "", 0 };
	result(env, &l, "initialFinished", code, message);
	report(env, &l);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_purchase_PurchaseHandler_nativeProductFinished(JNIEnv *env, jclass c, jint code, jstring message, jobject products) {
	line_t l = { "", 0 };
	result(env, &l, "productFinished", code, message);
	add_skus(env, &l, products, "(I)Lcom/lorrelio/android/purchase/SkuDetails;");
	report(env, &l);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_purchase_PurchaseHandler_nativePaymentFinished(JNIEnv *env, jclass c, jint code, jstring message, jobject purchase) {
	line_t l = { "", 0 };
	result(env, &l, "paymentFinished", code, message);
	if (purchase == NULL) {
		add(&l, " null");
	} else {
		add_getter(env, &l, purchase, "getSku");
		add_getter(env, &l, purchase, "getOrderId");
		add_getter(env, &l, purchase, "getToken");
	}
	report(env, &l);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_purchase_PurchaseHandler_nativeInventoryFinished(JNIEnv *env, jclass c, jint code, jstring message, jobject inventory) {
	line_t l = { "", 0 };
	result(env, &l, "inventoryFinished", code, message);
	add_skus(env, &l, inventory, "(I)Lcom/lorrelio/android/purchase/Purchase;");
	report(env, &l);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_purchase_PurchaseHandler_nativeConsumeFinished(JNIEnv *env, jclass c, jint code, jstring message, jstring sku, jstring order, jstring token) {
	line_t l = { "", 0 };
	result(env, &l, "consumeFinished", code, message);
	add_string(env, &l, sku);
	add_string(env, &l, order);
	add_string(env, &l, token);
	report(env, &l);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_gcm_GCMIntentService_nativeRegisterOnGCMResult(JNIEnv *env, jclass c, jstring regid, jint error) {
	line_t l = { "", 0 };
	add(&l, "registerOnGCMResult");
	add_string(env, &l, regid);
	add(&l, " %d", error);
	report(env, &l);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_facebook_FacebookHelper_nativeLoginstateChange(JNIEnv *env, jclass c, jint state, jstring token) {
	line_t l = { "", 0 };
	add(&l, "loginstateChange %d", state);
	add_string(env, &l, token);
	report(env, &l);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_facebook_FacebookHelper_nativeSelfDetailFinished(JNIEnv *env, jclass c, jint code, jobject user) {
	line_t l = { "", 0 };
	add(&l, "selfDetailFinished %d", code);
	if (user == NULL) {
		add(&l, " null");
	} else {
		jfieldID name = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, user), "m_name", "Ljava/lang/String;");
		add_string(env, &l, (*env)->GetObjectField(env, user, name));
	}
	report(env, &l);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_facebook_FacebookHelper_nativeFriendsDetailFinished(JNIEnv *env, jclass c, jint code, jint count) {
	line_t l = { "", 0 };
	add(&l, "friendsDetailFinished %d %d", code, count);
	report(env, &l);
}

static void code_only(JNIEnv *env, const char *name, jint code) {
	line_t l = { "", 0 };
	add(&l, "%s %d", name, code);
	report(env, &l);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_facebook_FacebookHelper_nativeInviteResult(JNIEnv *env, jclass c, jint code) {
	code_only(env, "inviteResult", code);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_facebook_FacebookHelper_nativeRequestResult(JNIEnv *env, jclass c, jint code) {
	code_only(env, "requestResult", code);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_facebook_FacebookHelper_nativeFeedResult(JNIEnv *env, jclass c, jint code) {
	code_only(env, "feedResult", code);
}
