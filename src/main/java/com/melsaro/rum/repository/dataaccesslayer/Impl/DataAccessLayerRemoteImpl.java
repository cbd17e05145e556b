/*
 * Forwards runtime data writes and open-session retrieval to a remote DataRepository EJB obtained
 * through JNDI. The constructor creates the bean reference once and every method reuses it, so a
 * failed lookup stops construction with a DataAccessLayerException instead of failing on the first
 * call. Each method catches any exception from the bean, including remote ones, and rethrows it
 * wrapped in a DataAccessLayerException with the original as the cause.
 */
package com.melsaro.rum.repository.dataaccesslayer.Impl;

import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayer;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;
import com.melsaro.rum.repository.dataaccesslayer.beans.DataRepository;
import com.melsaro.rum.repository.dataaccesslayer.beans.DataRepositoryHome;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionRecoverData;

import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class DataAccessLayerRemoteImpl implements DataAccessLayer {

    private static final String JNDI_NAME = "DataRepositoryEJB";
    /**
     * Package-private and not final; set once by the constructor and used by every call on this
     * instance.
     */
    DataRepository dataRepository = null;

    public DataAccessLayerRemoteImpl() throws DataAccessLayerException {
        dataRepository = (DataRepository) getObject(JNDI_NAME);
    }

    /**
     * Both lists go to the bean in one call, so inserts and updates travel together.
     */
    public void insertSessions(List insertSessions, List updateSessions) throws DataAccessLayerException {
        try {
            dataRepository.insertSessions(insertSessions, updateSessions);
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }

    public void insertPages(List pages) throws DataAccessLayerException {
        try {
            dataRepository.insertPages(pages);
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }

    public void insertWebServices(List webservices) throws DataAccessLayerException {
        try {
            dataRepository.insertWebServices(webservices);
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }

    public void insertEvents(List events) throws  DataAccessLayerException {
        try {
            dataRepository.insertEvents(events);
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }

    public void insertSnapshots(List snapshots) throws DataAccessLayerException {
           try {
               dataRepository.insertResponseSnapShot(snapshots);
           } catch (Exception e) {
               throw new DataAccessLayerException(e);
           }
       }


	public void insertResponseSnapShot(List snapshots) throws DataAccessLayerException {
		try {
			dataRepository.insertResponseSnapShot(snapshots);
		} catch (Exception e) {
			throw new DataAccessLayerException(e);
		}
	}

	public void insertRequestSnapShot(List snapShotPages) throws DataAccessLayerException {
		try {
			dataRepository.insertRequestSnapShot(snapShotPages);
		} catch (Exception e) {
			throw new DataAccessLayerException(e);
		}

	}

	/**
	 * What is removed is decided by the bean; this side only forwards the call.
	 */
	public void truncateEntireRuntimeData() throws DataAccessLayerException {
        try {
            dataRepository.truncateEntireRuntimeData();
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
    }

    /**
     * This method returns all open sessions of the given session manager
     * @return openSessions
     * @throws DataAccessLayerException
     */
    public SessionRecoverData[] retrieveAllOpenSessions(String localSessionManagerIP) throws DataAccessLayerException {

        try {
            // Returns the bean's array as given, with no copy or null check on this side.
            return dataRepository.retrieveAllOpenSessions(localSessionManagerIP);
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }

    }


    /**
     * Uses the same lookup pattern as the configuration layer: a default InitialContext, a narrow
     * to the home interface because the looked-up object may be a remote stub, and then create to
     * get a bean reference. Any failure in these steps, including a missing JNDI name, becomes a
     * DataAccessLayerException.
     */
    private static Object getObject(String jndiName) throws DataAccessLayerException {
        Object obj = null;
        try {
            Context ctx = new InitialContext();
            DataRepositoryHome home = null;
            obj = ctx.lookup(jndiName);
            home= (DataRepositoryHome) PortableRemoteObject.narrow(obj, DataRepositoryHome.class);
            obj = home.create();
        } catch (Exception e) {
            throw new DataAccessLayerException(e);
        }
        return obj;
    }
}
