package com.welnonex.android.api

import android.content.Context
import com.welnonex.android.R
import java.io.InputStream
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import javax.net.ssl.TrustManagerFactory

/**
 * Utility for manipulating SSL context.
 */
object ManageSslContext {
    /**
     * Creates a TrustManagerFactory that trusts the bundled Amazon root CA certificates and the
     * SFS root CA certificate.
     *
     * @param context context used to access resources.
     */
    fun createTrustManagerFactory(context: Context): TrustManagerFactory {
        // Create a KeyStore containing our trusted CAs
        val keyStoreType = KeyStore.getDefaultType()
        val keyStore = KeyStore.getInstance(keyStoreType)
        // Loading with a null stream creates an empty keystore. The keystore must be loaded before
        // entries can be added.
        keyStore.load(null, null)

        for (i in listOf(R.raw.amazon_root_ca1, R.raw.amazon_root_ca2, R.raw.amazon_root_ca3, R.raw.amazon_root_ca4, R.raw.sfs_root_cag2)) {
            // Each certificate needs a distinct alias, because setCertificateEntry replaces any
            // entry with the same alias.
            val filename = when (i) {
                R.raw.amazon_root_ca1 -> "ca1"
                R.raw.amazon_root_ca2 -> "ca2"
                R.raw.amazon_root_ca3 -> "ca3"
                R.raw.amazon_root_ca4 -> "ca4"
                R.raw.sfs_root_cag2 -> "sfs"
                else -> "ca0"
            }
            val caInput = context.resources.openRawResource(i)
            keyStore.setCertificateEntry(filename, generateCertificate(caInput))
        }
        val tmf: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // The factory trusts only the five certificates above, not the platform CA store.
        tmf.init(keyStore)
        return tmf
    }

    private fun generateCertificate(trustedCertificateIS: InputStream): Certificate {
        return CertificateFactory.getInstance("X.509").run {
            // use closes the raw resource stream even when parsing throws.
            trustedCertificateIS.use {
                generateCertificate(it)
            }
        }
    }

}
