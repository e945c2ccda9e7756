package com.calnevan.alliance.common;

/**
 * 有些类再做代码优化混淆时不能混淆
 */
public interface NotObfuscateInterface {
	
}
