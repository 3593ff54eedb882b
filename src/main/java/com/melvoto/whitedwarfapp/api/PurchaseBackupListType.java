/*
 * Gson type token for reading the saved list of purchase backups.
 */
package com.melvoto.whitedwarfapp.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class PurchaseBackupListType extends TypeToken<List<BackupManager.PurchaseBackup>> {
}
