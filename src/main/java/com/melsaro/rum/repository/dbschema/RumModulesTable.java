/*
 * Maps module attribute objects onto rum_modules rows. The constructor sets the table name and SQL
 * fragments, insert binds five module fields, and delete removes a module by the ID taken from a
 * host-module object.
 */
package com.melsaro.rum.repository.dbschema;

import com.melsaro.rum.engine.common.jmx.management.RUMModuleAttributes;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.RUMHostModule;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RumModulesTable extends BasicTable {

	private String localName = "rum_modules";

	protected void setInsertStatementParameters(Object data,
												PreparedStatement ps)
	throws SQLException {
		
		RUMModuleAttributes module=(RUMModuleAttributes)data;
       
        ps.setInt(1,module.getID());
        ps.setString(2,module.getName());
        ps.setInt(3,module.getLifeCycleInitiator());
        ps.setInt(4,module.getMandatory());
        ps.setInt(5,module.getSequence());
}

RumHostModulesTable hostModulesTable = new RumHostModulesTable();

	public RumModulesTable() {

		NAME = localName;
		CURRENT_TABLE_NAME = NAME;
		
		// With no column list, the five values fill the table's columns in declared order, so
		// setInsertStatementParameters must bind ID, name, life-cycle initiator, mandatory and
		// sequence in that order.
		SQL_INSERT = " values(?,?,?,?,?)";
		SQL_UPDATE =   			"\nSET moduleName = ? " +
								"\nWHERE moduleID = ?";
		SQL_DELETE = " \n WHERE moduleID = ?";
	}
	protected void setDeleteStatementParameters(Object data,
			PreparedStatement ps)
	throws SQLException {
		RUMHostModule module=(RUMHostModule)data;
		ps.setInt(1, module.getRUMModuleID());
	}
}
