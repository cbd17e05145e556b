SET PASSWORD FOR '{0}'@'localhost' = PASSWORD('{1}')
