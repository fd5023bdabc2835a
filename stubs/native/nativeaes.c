/*
 * Stand-in for the vendor's native AES library (nativeaes): NativeAESEncryption.processAES as
 * AES-GCM over OpenSSL's libcrypto. The key's length picks AES-128, -192 or -256; with appendTag,
 * encryption appends the 16-byte tag and decryption checks it (a wrong tag throws
 * SecurityException). The input is the buffer's remaining bytes, which are consumed.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>

static jint call_int(JNIEnv *env, jobject buffer, const char *name) {
    jclass c = (*env)->GetObjectClass(env, buffer);
    return (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, c, name, "()I"));
}

static void set_position(JNIEnv *env, jobject buffer, jint position) {
    jclass c = (*env)->FindClass(env, "java/nio/Buffer");
    (*env)->CallObjectMethod(env, buffer, (*env)->GetMethodID(env, c, "position", "(I)Ljava/nio/Buffer;"), position);
}

/* The remaining bytes of buffer, copied; the buffer's position moves to its limit. */
static unsigned char *take(JNIEnv *env, jobject buffer, jint *length) {
    jint position = call_int(env, buffer, "position");
    *length = call_int(env, buffer, "limit") - position;
    unsigned char *bytes = malloc(*length + 1);
    unsigned char *direct = (*env)->GetDirectBufferAddress(env, buffer);
    if (direct) {
        memcpy(bytes, direct + position, *length);
    } else {
        jclass c = (*env)->GetObjectClass(env, buffer);
        jbyteArray array = (*env)->CallObjectMethod(env, buffer, (*env)->GetMethodID(env, c, "array", "()[B"));
        jint offset = call_int(env, buffer, "arrayOffset");
        (*env)->GetByteArrayRegion(env, array, offset + position, *length, (jbyte *) bytes);
    }
    set_position(env, buffer, position + *length);
    return bytes;
}

/* Runs AES-GCM; returns the output length, or -1 after throwing. */
static int process(JNIEnv *env, jbyteArray keyData, const unsigned char *in, int length, jbyteArray ivData,
                   jboolean encrypt, jboolean appendTag, unsigned char *out) {
    jsize keyLength = (*env)->GetArrayLength(env, keyData), ivLength = (*env)->GetArrayLength(env, ivData);
    const EVP_CIPHER *cipher = keyLength == 16 ? EVP_aes_128_gcm() : keyLength == 24 ? EVP_aes_192_gcm()
                             : keyLength == 32 ? EVP_aes_256_gcm() : NULL;
    if (!cipher || (!encrypt && appendTag && length < 16)) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),
                         cipher ? "input shorter than the tag" : "AES keys are 16, 24 or 32 bytes");
        return -1;
    }
    unsigned char key[32], iv[256];
    (*env)->GetByteArrayRegion(env, keyData, 0, keyLength, (jbyte *) key);
    (*env)->GetByteArrayRegion(env, ivData, 0, ivLength < 256 ? ivLength : 256, (jbyte *) iv);
    int dataLength = !encrypt && appendTag ? length - 16 : length, n = 0, ok;
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    EVP_CipherInit_ex(ctx, cipher, NULL, NULL, NULL, encrypt);
    EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_SET_IVLEN, ivLength, NULL);
    EVP_CipherInit_ex(ctx, NULL, NULL, key, iv, encrypt);
    EVP_CipherUpdate(ctx, out, &n, in, dataLength);
    if (encrypt) {
        ok = EVP_CipherFinal_ex(ctx, out + n, &n);
        if (appendTag) EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_GET_TAG, 16, out + dataLength);
    } else if (appendTag) {
        EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_SET_TAG, 16, (void *) (in + dataLength));
        ok = EVP_CipherFinal_ex(ctx, out + n, &n);
    } else {
        ok = 1;
    }
    EVP_CIPHER_CTX_free(ctx);
    if (ok <= 0) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/SecurityException"), "AES-GCM tag mismatch");
        return -1;
    }
    return encrypt && appendTag ? dataLength + 16 : dataLength;
}

JNIEXPORT jobject JNICALL
Java_com_lanladex_common_security_provider_NativeAESEncryption_processAES___3BLjava_nio_ByteBuffer_2_3BZZ(
        JNIEnv *env, jobject self, jbyteArray key, jobject input, jbyteArray iv, jboolean encrypt, jboolean appendTag) {
    jint length;
    unsigned char *in = take(env, input, &length);
    unsigned char *out = malloc(length + 16);
    int n = process(env, key, in, length, iv, encrypt, appendTag, out);
    jobject result = NULL;
    if (n >= 0) {
        jbyteArray array = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, array, 0, n, (jbyte *) out);
        jclass c = (*env)->FindClass(env, "java/nio/ByteBuffer");
        result = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "wrap", "([B)Ljava/nio/ByteBuffer;"), array);
    }
    free(in);
    free(out);
    return result;
}

JNIEXPORT void JNICALL
Java_com_lanladex_common_security_provider_NativeAESEncryption_processAES___3BLjava_nio_ByteBuffer_2Ljava_nio_ByteBuffer_2_3BZZ(
        JNIEnv *env, jobject self, jbyteArray key, jobject input, jobject output, jbyteArray iv, jboolean encrypt,
        jboolean appendTag) {
    jint length;
    unsigned char *in = take(env, input, &length);
    unsigned char *out = malloc(length + 16);
    int n = process(env, key, in, length, iv, encrypt, appendTag, out);
    if (n >= 0) {
        jclass c = (*env)->GetObjectClass(env, output);
        jbyteArray array = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, array, 0, n, (jbyte *) out);
        (*env)->CallObjectMethod(env, output, (*env)->GetMethodID(env, c, "put", "([B)Ljava/nio/ByteBuffer;"), array);
    }
    free(in);
    free(out);
}
