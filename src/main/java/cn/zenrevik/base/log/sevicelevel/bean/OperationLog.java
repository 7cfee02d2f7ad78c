package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * A business log of something the user did (click, search, song or setting operation).
 */
public abstract class OperationLog extends OnlineLog {
}
