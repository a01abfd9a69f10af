/* KeyStoreWrapper's natives: the secure storage key wrapped for the key file, and its reverse.
 *
 * getObfuscatedKey(key, endpointUniqueId, salt) gives the ObfuscatedKey JSON
 *   {"body","padding","iv","encrypted":false,"version":1,"endpointUniqueId","hmac"}:
 *   iv = 12 random bytes; K(64) = PBKDF2-HMAC-SHA256(UTF-8(salt), UTF-8(endpointUniqueId) || iv,
 *   10000 rounds); body = Base64(AES-256-GCM(K[0..32), iv, UTF-8(key) || padding random bytes,
 *   AAD = endpointUniqueId)); hmac = Base64(HMAC-SHA256(K[32..64), version || padding || iv || body)).
 * getKeyFromObfuscatedKey(json, username, password) checks all of it with endpointUniqueId =
 * username and salt = password and throws KeyStoreException when the body is still encrypted or
 * anything does not match (another user or device, a changed field, a damaged body). */
#include "ssf_util.h"

#include <stdlib.h>
#include <string.h>

#include <openssl/crypto.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>

#define ROUNDS 10000
#define VERSION 1

static int derive(const char *uid, const char *salt, const unsigned char iv[12], unsigned char k[64]) {
    size_t ul = strlen(uid);
    unsigned char *s = malloc(ul + 12);
    memcpy(s, uid, ul);
    memcpy(s + ul, iv, 12);
    int r = ssf_pbkdf2(salt, strlen(salt), s, ul + 12, ROUNDS, k, 64);
    free(s);
    return r;
}

static void mac(const unsigned char k[64], int version, int padding, const unsigned char iv[12], const char *body, unsigned char out[32]) {
    ssf_buf b = {0};
    unsigned char hdr[8] = {(unsigned char)(version >> 24), (unsigned char)(version >> 16), (unsigned char)(version >> 8), (unsigned char)version,
                            (unsigned char)(padding >> 24), (unsigned char)(padding >> 16), (unsigned char)(padding >> 8), (unsigned char)padding};
    ssf_buf_add(&b, hdr, 8);
    ssf_buf_add(&b, iv, 12);
    ssf_buf_str(&b, body);
    unsigned int l = 32;
    HMAC(EVP_sha256(), k + 32, 32, (unsigned char *)b.p, b.n, out, &l);
    free(b.p);
}

JNIEXPORT jstring JNICALL Java_com_lordemex_common_utils_KeyStoreWrapper_getObfuscatedKey(JNIEnv *env, jclass c, jstring jkey, jstring juid, jstring jsalt) {
    char *key = ssf_jstr(env, jkey), *uid = ssf_jstr(env, juid), *salt = ssf_jstr(env, jsalt);
    jstring r = NULL;
    if (key && uid && salt) {
        size_t kl = strlen(key);
        int padding = 32 - (int)(kl % 32);
        size_t pl = kl + (size_t)padding;
        unsigned char iv[12], k[64], m[32];
        unsigned char *pt = malloc(pl), *ct = malloc(pl + 16);
        memcpy(pt, key, kl);
        if (ssf_random(iv, 12) == 0 && ssf_random(pt + kl, (size_t)padding) == 0 && derive(uid, salt, iv, k) == 0 &&
            ssf_gcm_seal(k, iv, uid, strlen(uid), pt, pl, ct) == 0) {
            char *body = ssf_b64enc(ct, pl + 16), *ivb = ssf_b64enc(iv, 12);
            mac(k, VERSION, padding, iv, body, m);
            char *mb = ssf_b64enc(m, 32);
            ssf_buf b = {0};
            ssf_buf_str(&b, "{\"body\":"); ssf_buf_jstr(&b, body);
            ssf_buf_fmt(&b, ",\"padding\":%d,\"iv\":", padding); ssf_buf_jstr(&b, ivb);
            ssf_buf_fmt(&b, ",\"encrypted\":false,\"version\":%d,\"endpointUniqueId\":", VERSION); ssf_buf_jstr(&b, uid);
            ssf_buf_str(&b, ",\"hmac\":"); ssf_buf_jstr(&b, mb);
            ssf_buf_str(&b, "}");
            r = ssf_newstr(env, b.p);
            free(b.p); free(body); free(ivb); free(mb);
        }
        OPENSSL_cleanse(k, sizeof k);
        OPENSSL_clear_free(pt, pl);
        free(ct);
        OPENSSL_cleanse(key, kl);
    }
    free(key); free(uid); free(salt);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_lordemex_common_utils_KeyStoreWrapper_getKeyFromObfuscatedKey(JNIEnv *env, jclass c, jstring jjson, jstring juser, jstring jpass) {
    char *json = ssf_jstr(env, jjson), *user = ssf_jstr(env, juser), *pass = ssf_jstr(env, jpass);
    const char *err = "Obfuscated key is invalid";
    jstring r = NULL;
    char *body = NULL, *ivb = NULL, *uid = NULL, *mb = NULL;
    unsigned char *iv = NULL, *ct = NULL, *m = NULL, *pt = NULL;
    size_t ivl = 0, cl = 0, mlen = 0;
    long long padding = -1, version = 0;
    int encrypted = 0;
    unsigned char k[64];
    if (!json || !user || !pass) goto out;
    body = ssf_json_str(json, "body"); ivb = ssf_json_str(json, "iv");
    uid = ssf_json_str(json, "endpointUniqueId"); mb = ssf_json_str(json, "hmac");
    ssf_json_bool(json, "encrypted", &encrypted);
    ssf_json_long(json, "padding", &padding);
    ssf_json_long(json, "version", &version);
    if (encrypted) { err = "Obfuscated key body is still encrypted"; goto out; }
    if (version != VERSION) { err = "Unknown obfuscated key version"; goto out; }
    if (!body || !ivb || !uid || !mb || strcmp(uid, user) != 0) goto out;
    iv = ssf_b64dec(ivb, &ivl);
    ct = ssf_b64dec(body, &cl);
    m = ssf_b64dec(mb, &mlen);
    if (!iv || ivl != 12 || !ct || cl < 16 || !m || mlen != 32 || padding < 1 || (size_t)padding > cl - 16) goto out;
    if (derive(uid, pass, iv, k) != 0) goto out;
    unsigned char want[32];
    mac(k, (int)version, (int)padding, iv, body, want);
    if (CRYPTO_memcmp(want, m, 32) != 0) goto out;
    pt = malloc(cl);
    if (ssf_gcm_open(k, iv, uid, strlen(uid), ct, cl, pt) != 0) goto out;
    r = ssf_newstr_n(env, (char *)pt, cl - 16 - (size_t)padding);
    err = NULL;
out:
    OPENSSL_cleanse(k, sizeof k);
    if (pt) OPENSSL_clear_free(pt, cl);
    free(iv); free(ct); free(m);
    free(body); free(ivb); free(uid); free(mb);
    free(json); free(user);
    if (pass) { OPENSSL_cleanse(pass, strlen(pass)); free(pass); }
    if (err) ssf_throw(env, "java/security/KeyStoreException", err);
    return r;
}
