/*
 * Stands in for the host's topology library, libovfilter.so. Each native of
 * com.hp.ov.topology.TopoNative implemented here hands its call, with the same arguments, to the
 * static method of the same name and signature in com.hp.ov.standin.TopoNativeStandIn, which does
 * the work; an exception thrown there stays pending and reaches the Java caller.
 */
#include <jni.h>

/* The stand-in method, or NULL with an exception pending. FindClass from inside the native call
 * uses the class loader of TopoNative, so this also works inside a servlet container. */
static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, "com/hp/ov/standin/TopoNativeStandIn");
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_hp_ov_topology_TopoNative_##name

NATIVE(jboolean, init)(JNIEnv *env, jclass c)
{
    jmethodID m = find(env, &c, "init", "()Z");
    return m ? (*env)->CallStaticBooleanMethod(env, c, m) : JNI_FALSE;
}

NATIVE(jobject, createTopoNode)(JNIEnv *env, jclass c, jint id, jobject nmosNode)
{
    jmethodID m = find(env, &c, "createTopoNode",
                       "(ILcom/hp/ov/nmtopology/NmosNode;)Lcom/hp/ov/topology/TopoNode;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, id, nmosNode) : NULL;
}

NATIVE(jobject, createTopoNetInterface)(JNIEnv *env, jclass c, jint id, jstring physAddr,
                                        jstring ipAddr, jobject nmosIface, jobject vlans)
{
    jmethodID m = find(env, &c, "createTopoNetInterface",
                       "(ILjava/lang/String;Ljava/lang/String;Lcom/hp/ov/nmtopology/NmosInterface;"
                       "Ljava/util/List;)Lcom/hp/ov/topology/TopoNetInterface;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, id, physAddr, ipAddr, nmosIface, vlans) : NULL;
}

NATIVE(jobject, createTopoSegment)(JNIEnv *env, jclass c, jint id)
{
    jmethodID m = find(env, &c, "createTopoSegment", "(I)Lcom/hp/ov/topology/TopoSegment;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, id) : NULL;
}

NATIVE(jobject, createTopoNetwork)(JNIEnv *env, jclass c, jint id)
{
    jmethodID m = find(env, &c, "createTopoNetwork", "(I)Lcom/hp/ov/topology/TopoNetwork;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, id) : NULL;
}

NATIVE(jobject, createTopoObjByOvwId)(JNIEnv *env, jclass c, jint id)
{
    jmethodID m = find(env, &c, "createTopoObjByOvwId", "(I)Lcom/hp/ov/topology/TopoObj;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, id) : NULL;
}

NATIVE(jintArray, getNodeIdsThatPassFilters)(JNIEnv *env, jclass c, jstring filter, jstring second,
                                             jstring mergeType)
{
    jmethodID m = find(env, &c, "getNodeIdsThatPassFilters",
                       "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)[I");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, filter, second, mergeType) : NULL;
}

NATIVE(jobjectArray, getFilterNames)(JNIEnv *env, jclass c)
{
    jmethodID m = find(env, &c, "getFilterNames", "()[Ljava/lang/String;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m) : NULL;
}

NATIVE(jobject, getTopoPath)(JNIEnv *env, jclass c, jstring from, jstring to)
{
    jmethodID m = find(env, &c, "getTopoPath",
                       "(Ljava/lang/String;Ljava/lang/String;)Lcom/hp/ov/topology/TopoPath;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, from, to) : NULL;
}

NATIVE(jobject, getIdFromLocalIdAndSetPrimaryInfo)(JNIEnv *env, jclass c, jint id)
{
    jmethodID m = find(env, &c, "getIdFromLocalIdAndSetPrimaryInfo", "(I)Lcom/hp/ov/topology/TopoDIM;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, id) : NULL;
}

NATIVE(jobject, getIdFromNameAndSetPrimaryInfo)(JNIEnv *env, jclass c, jstring name)
{
    jmethodID m = find(env, &c, "getIdFromNameAndSetPrimaryInfo",
                       "(Ljava/lang/String;)Lcom/hp/ov/topology/TopoDIM;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, name) : NULL;
}

NATIVE(jintArray, getSegIdsForNode)(JNIEnv *env, jclass c, jint id)
{
    jmethodID m = find(env, &c, "getSegIdsForNode", "(I)[I");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, id) : NULL;
}

NATIVE(jint, getIfIdFromNodeToSeg)(JNIEnv *env, jclass c, jint node, jint seg)
{
    jmethodID m = find(env, &c, "getIfIdFromNodeToSeg", "(II)I");
    return m ? (*env)->CallStaticIntMethod(env, c, m, node, seg) : 0;
}

NATIVE(jintArray, getNodesForSeg)(JNIEnv *env, jclass c, jint seg, jboolean getEndNodes)
{
    jmethodID m = find(env, &c, "getNodesForSeg", "(IZ)[I");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, seg, getEndNodes) : NULL;
}

NATIVE(jintArray, getAllNetworkIds)(JNIEnv *env, jclass c)
{
    jmethodID m = find(env, &c, "getAllNetworkIds", "()[I");
    return m ? (*env)->CallStaticObjectMethod(env, c, m) : NULL;
}

NATIVE(jobject, getTopoInfo)(JNIEnv *env, jclass c)
{
    jmethodID m = find(env, &c, "getTopoInfo", "()Lcom/hp/ov/topology/TopoInfo;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m) : NULL;
}

NATIVE(jstring, getSymbolClassAndType)(JNIEnv *env, jclass c, jstring symName)
{
    jmethodID m = find(env, &c, "getSymbolClassAndType", "(Ljava/lang/String;)Ljava/lang/String;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, symName) : NULL;
}
