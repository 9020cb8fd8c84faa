/*
 * Wraps three native routines that read a certificate file from its path and password. Each public
 * method first checks that the path exists. getCertType and getCertUsername also require the
 * native password check to pass before they query anything, so a wrong password throws
 * IllegalArgumentException.
 */
package com.garsadex.ssl.service.utils.jni;

import com.garsadex.ssl.service.https.CertType;

import java.io.File;

public class CertUtils {
	
	public static CertType getCertType(String certpath,String password){
        File file = new File(certpath);
        if(!file.exists()){  
            throw new IllegalArgumentException("certpath not find, certpath = " + certpath);
        }
        
        if(!nativeVerifyCertPassword(certpath,password)){
        	throw new IllegalArgumentException("verity cert password failed.");
        }
        
        // The native call returns an int, which is converted through CertType.valueOf. The
        // password is already verified at this point.
        return CertType.valueOf(nativeGetCertType(certpath,password));
        
    }
	
	/**
	 * Unlike the other two methods, a wrong password returns false here instead of throwing; only
	 * a missing file throws.
	 */
	public static boolean verityCertPasword(String certpath,String password){
        File file = new File(certpath);
        if(!file.exists()){  
            throw new IllegalArgumentException("certpath not find, certpath = " + certpath);
        }
        
        return nativeVerifyCertPassword(certpath,password);
        
    }
	
	public static String getCertUsername(String certpath,String password){
        File file = new File(certpath);
        if(!file.exists()){  
            throw new IllegalArgumentException("certpath not find, certpath = " + certpath);
        }
        
        if(!nativeVerifyCertPassword(certpath,password)){
        	throw new IllegalArgumentException("verity cert password failed.");
        }
        
        return nativeGetCertUsername(certpath,password);
        
    }
	
	private static native boolean nativeVerifyCertPassword(String certpath,String password);
	
	private static native String nativeGetCertUsername(String certpath,String password);
	
	private static native int nativeGetCertType(String certpath,String password);
}
