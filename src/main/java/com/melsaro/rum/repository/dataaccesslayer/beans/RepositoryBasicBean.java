package com.melsaro.rum.repository.dataaccesslayer.beans;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.dataaccesslayer.DALConst;
import com.melsaro.rum.repository.dataaccesslayer.DataSourceWrapper;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * Base of the repository stateless session beans: holds the session context and
 * the wrapper of the application data source (java:/MySqlDS), looked up when the
 * bean is created and again on demand when that lookup failed.
 */
public abstract class RepositoryBasicBean implements SessionBean
{
	private static Category log = LogFactory.getEasyLog(RepositoryBasicBean.class);

	protected SessionContext sessionContext;
	protected DataSourceWrapper dataSource;

	/**
	 * @return the name the bean uses the data source under
	 */
	protected abstract String getDSConsumerName();

	/**
	 * Looks up the data source and wraps it for this bean
	 * @return true if the data source was found, false otherwise
	 */
	protected boolean initDataSource()
	{
		try
		{
			new InitialContext().lookup(DALConst.DATASOURCE_LOOKUP);
		}
		catch (NamingException e)
		{
			log.error("Data source lookup failed, lookup name:" + DALConst.DATASOURCE_LOOKUP, e);
			return false;
		}
		dataSource = new DataSourceWrapper(getDSConsumerName());
		return true;
	}

	public void ejbCreate()
	{
		initDataSource();
	}

	public void setSessionContext(SessionContext sessionContext)
	{
		this.sessionContext = sessionContext;
	}

	public void ejbRemove()
	{
		dataSource = null;
	}

	public void ejbActivate()
	{
	}

	public void ejbPassivate()
	{
	}
}
