create table if not exists options ( key text, Name text)
GO
