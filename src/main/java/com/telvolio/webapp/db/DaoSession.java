/*
 * Gives access to the one IpModelDao of a session, built from its own copy of the master's DAO
 * config so each session has a separate identity scope.
 */
package com.telvolio.webapp.db;

import com.telvolio.webapp.db.entity.FilterIp;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of schema version 1: holds its DAO.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig ipModelDaoConfig;

    private final IpModelDao ipModelDao;

    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?,?>>, DaoConfig>
     daoConfigMap) {
        super(db);

        // Cloned so that initIdentityScope does not change the config the master and other
        // sessions share.
        ipModelDaoConfig = daoConfigMap.get(IpModelDao.class).clone();
        ipModelDaoConfig.initIdentityScope(identityScopeType);

        ipModelDao = new IpModelDao(ipModelDaoConfig, this);

        // Registering the FilterIp class lets the session's generic entity methods find this DAO.
        registerDao(FilterIp.class, ipModelDao);
    }
    
    /**
     * Empties the identity scope, so later reads load fresh objects rather than cached ones.
     */
    public void clear() {
        ipModelDaoConfig.clearIdentityScope();
    }

    public IpModelDao getIpModelDao() {
        return ipModelDao;
    }

}
