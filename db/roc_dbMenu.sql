-- Asset database roc_dbMenu.db (assets/), built by: sqlite3 out.db ".read db/roc_dbMenu.sql".
-- dbMenu.onCreate is empty, so every table the app reads or writes is created here. Column names are
-- spelled as the code reads them (cursor column lookups are case-sensitive). tblOutletTables and
-- tblAddons have no writer in the app and are seeded; tblCategories/tblItems hold the default outlet
-- 47's menu, the same one the web-service stand-in (stubs/service/seed.json) serves.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE tblCategories (CategoryId INTEGER, categoryName TEXT, categoryHeadId INTEGER, SortOrder INTEGER);
CREATE TABLE tblItems (ItemId INTEGER, CategoryId INTEGER, ItemName TEXT, ItemType TEXT, ItemImage TEXT,
                       ItemPrice REAL, SortOrder INTEGER, ItemDesc TEXT, VatPercent REAL, Isfractionable TEXT);
CREATE TABLE tblCart (CartId INTEGER PRIMARY KEY AUTOINCREMENT, ItemId INTEGER, Qty NUMERIC,
                      TableNo TEXT, Date TEXT, Price REAL);
CREATE TABLE tblCartAddons (CartAddonId INTEGER PRIMARY KEY AUTOINCREMENT, ItemId INTEGER, AddonId INTEGER,
                            AddonQty INTEGER, AddonPrice REAL);
CREATE TABLE tblAddons (AddonId INTEGER, ItemId INTEGER, AddonName TEXT, AddonPrice REAL);
CREATE TABLE tblOutletTables (TableId INTEGER PRIMARY KEY, TableGroupName TEXT, TableName TEXT, TableShape TEXT);
CREATE TABLE tblCustomerAddresses (AddressId INTEGER PRIMARY KEY, CustomerId INTEGER, Name TEXT,
       FirstName TEXT, LastName TEXT, Email TEXT, EmailId TEXT, Address1 TEXT, Address2 TEXT, Landmark TEXT,
       CityId INTEGER, CityName TEXT, ZoneId INTEGER, ZoneName TEXT, OutletId INTEGER, CreatedDate TEXT,
       IsActive INTEGER, IsDefault INTEGER, IsSelected INTEGER);
CREATE TABLE tblOrders (OrderId INTEGER PRIMARY KEY AUTOINCREMENT, OrderNo TEXT, TableNo INTEGER, Date TEXT,
                        OutletId INTEGER, NoOfGuest INTEGER);
CREATE TABLE tblOrdersDetails (OrderDetailId INTEGER PRIMARY KEY AUTOINCREMENT, OrderId INTEGER, ItemId INTEGER,
                               Qty NUMERIC, Price REAL);
CREATE TABLE tblOutletDetails (StateId INTEGER, StateName TEXT, CityId INTEGER, CityName TEXT, StateDisplayStatus INTEGER,
       OutletId INTEGER, OutletName TEXT, Address TEXT, ContactNo TEXT, DineInSts TEXT, TakeAwaySts TEXT,
       HomeDeliverySts TEXT, Latitude REAL, Longitude REAL);
CREATE TABLE tblCustomerOrderDetail (OrderId INTEGER, BillNumber TEXT, ItemId INTEGER, ItemName TEXT, OrderDate TEXT,
       OrderAddress TEXT, Qty REAL, Price REAL, Discount REAL, Vat REAL, Amount REAL, TotalAmount REAL,
       OutletAddress TEXT, CustomerId INTEGER);

-- tables of the outlet, one of each shape the tables screen draws; TableId 1 is the default table
INSERT INTO tblOutletTables VALUES (1, 'Ground Floor', 'T1', 'Square');
INSERT INTO tblOutletTables VALUES (2, 'Ground Floor', 'T2', 'Circle');
INSERT INTO tblOutletTables VALUES (3, 'Ground Floor', 'T3', 'Oval');
INSERT INTO tblOutletTables VALUES (4, 'Terrace', 'Bar 1', 'Bar');
INSERT INTO tblOutletTables VALUES (5, 'Terrace', 'Booth 1', 'Horse Shoe');
INSERT INTO tblOutletTables VALUES (6, 'Terrace', 'T4', 'Square');
-- add-ons of some outlet 47 items
INSERT INTO tblAddons VALUES (1, 1003, 'Extra Butter', 20);
INSERT INTO tblAddons VALUES (2, 1003, 'Jeera Rice', 90);
INSERT INTO tblAddons VALUES (3, 1004, 'Extra Gravy', 40);
INSERT INTO tblAddons VALUES (4, 1004, 'Butter Naan', 45);
INSERT INTO tblAddons VALUES (5, 1004, 'Garlic Naan', 50);
INSERT INTO tblAddons VALUES (6, 1001, 'Mint Dip', 15);
-- default outlet 47's menu
INSERT INTO tblCategories VALUES (101, 'Starters', 1, 1);
INSERT INTO tblCategories VALUES (102, 'Main Course', 1, 2);
INSERT INTO tblCategories VALUES (201, 'Beer', 2, 1);
INSERT INTO tblCategories VALUES (301, 'Coolers and Shakes', 3, 1);
INSERT INTO tblCategories VALUES (401, 'Tea and Coffee', 4, 1);
INSERT INTO tblItems VALUES (1001, 101, 'Paneer Tikka', 'Veg.', '1001.jpg', 180, 1, 'Cottage cheese cubes grilled in the tandoor.', 12.5, 'N');
INSERT INTO tblItems VALUES (1002, 101, 'Chicken Wings', 'Non-Veg.', '1002.jpg', 220, 2, 'Six spicy wings with a mint dip.', 12.5, 'N');
INSERT INTO tblItems VALUES (1003, 102, 'Dal Makhani', 'Veg.', '1003.jpg', 160, 1, 'Black lentils slow cooked with butter.', 12.5, 'N');
INSERT INTO tblItems VALUES (1004, 102, 'Butter Chicken', 'Non-Veg.', '1004.jpg', 260, 2, 'Tandoori chicken in a tomato and butter gravy.', 12.5, 'N');
INSERT INTO tblItems VALUES (1005, 102, 'Tandoori Chicken', 'Non-Veg.', '1005.jpg', 300, 3, 'Whole chicken from the tandoor, also sold by the half.', 12.5, 'Y');
INSERT INTO tblItems VALUES (1006, 201, 'Lager Pint', 'Veg.', '1006.jpg', 150, 1, 'Chilled draught lager.', 20, 'N');
INSERT INTO tblItems VALUES (1007, 201, 'Wheat Beer', 'Veg.', '1007.jpg', 190, 2, 'Cloudy wheat beer with a slice of orange.', 20, 'N');
INSERT INTO tblItems VALUES (1008, 301, 'Fresh Lime Soda', 'Veg.', '1008.jpg', 80, 1, 'Sweet or salted.', 5, 'N');
INSERT INTO tblItems VALUES (1009, 301, 'Mango Shake', 'Veg.', '1009.jpg', 120, 2, 'Alphonso mango blended with milk.', 5, 'N');
INSERT INTO tblItems VALUES (1010, 401, 'Masala Tea', 'Veg.', '1010.jpg', 40, 1, 'Tea brewed with ginger and cardamom.', 5, 'N');
INSERT INTO tblItems VALUES (1011, 401, 'Filter Coffee', 'Veg.', '1011.jpg', 50, 2, 'South Indian filter coffee.', 5, 'N');
