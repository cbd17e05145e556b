package com.melsaro.rum.repository.managdb.mysqldb;

/**
 * The sql scripts of the RUM schema and of the MySQL users. Each script is a resource file
 * named after its constant (with the ".sql" extension) beside this class, holding one statement.
 *
 */
public enum ScriptName {
    create_schema,
    create_table_configuration,
    create_table_persistence,
    create_table_rum_system,
    create_table_rum_modules,
    fulfill_modules_table,
    ws_applications_config_init,
    create_table_rum_hosts,
    create_table_rum_host_modules,
    create_table_dates_relations,
    create_table_sessions,
    create_table_open_sessions_events,
    create_table_pages,
    create_table_webservices,
    create_table_events,
    create_table_request_snapshot,
    create_table_response_snapshot,
    add_global_user,
    add_local_user,
    update_global_user,
    update_local_user,
    drop_global_user,
    drop_local_user;

    /**
     * @return the name of the script file
     */
    public String getName() {
        return name() + ".sql";
    }
}
