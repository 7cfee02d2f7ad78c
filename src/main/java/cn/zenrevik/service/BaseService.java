package cn.zenrevik.service;

import android.app.Service;

/**
 * Base of the services that a BaseServiceConnection starts and binds.
 */
public abstract class BaseService extends Service {
}
