CREATE TABLE `{0}`.dates_relations (
  table_sufix VARCHAR(10) NOT NULL,
  date VARCHAR(10) NOT NULL DEFAULT ''
)
