/*
 * Stands in for the host's map-style library, libovwparser.so. The one native of
 * com.hp.ov.topology.OvwParserNative that the servlets call hands its call, with the same arguments,
 * to the static method of the same name and signature in com.hp.ov.standin.OvwParserStandIn.
 */
#include <jni.h>

/* The stand-in method, or NULL with an exception pending. FindClass from inside the native call
 * uses the class loader of OvwParserNative, so this also works inside a servlet container. */
static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, "com/hp/ov/standin/OvwParserStandIn");
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

JNIEXPORT jstring JNICALL
Java_com_hp_ov_topology_OvwParserNative_getStyleXMLURLandCreateIfNeeded(JNIEnv *env, jclass c,
                                                                       jboolean force, jstring prefix)
{
    jmethodID m = find(env, &c, "getStyleXMLURLandCreateIfNeeded", "(ZLjava/lang/String;)Ljava/lang/String;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, force, prefix) : NULL;
}
