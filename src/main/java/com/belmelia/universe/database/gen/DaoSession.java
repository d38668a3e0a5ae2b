/*
 * Builds a per-session SQPostDao from a clone of the master's config, so the identity scope set
 * here belongs to this session alone and the shared map is left as it was. registerDao makes the
 * DAO reachable by entity class, and clear empties this session's cache of loaded objects.
 */
package com.belmelia.universe.database.gen;

import com.belmelia.universe.database.entity.SQPost;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig sQPostDaoConfig;

    private final SQPostDao sQPostDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        sQPostDaoConfig = daoConfigMap.get(SQPostDao.class).clone();
        sQPostDaoConfig.initIdentityScope(type);

        sQPostDao = new SQPostDao(sQPostDaoConfig, this);

        registerDao(SQPost.class, sQPostDao);
    }
    
    public void clear() {
        sQPostDaoConfig.clearIdentityScope();
    }

    public SQPostDao getSQPostDao() {
        return sQPostDao;
    }

}
