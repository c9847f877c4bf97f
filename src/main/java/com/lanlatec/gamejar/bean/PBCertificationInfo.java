/*
 * The user's certification details, reported through OnLoginListener.onCertification.
 */
package com.lanlatec.gamejar.bean;

import java.io.Serializable;

/**
 * 认证信息实体类
 */
public final class PBCertificationInfo implements Serializable {
}
