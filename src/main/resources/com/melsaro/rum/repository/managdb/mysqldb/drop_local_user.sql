DROP USER IF EXISTS '{0}'@'localhost'
