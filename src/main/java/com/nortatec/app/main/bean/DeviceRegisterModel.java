package com.nortatec.app.main.bean;

/**
 * Result of POST /devices.
 */
public class DeviceRegisterModel {
}
