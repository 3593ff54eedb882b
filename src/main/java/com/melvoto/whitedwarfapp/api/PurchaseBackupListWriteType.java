/*
 * Gson type token for writing the purchase backup list to its file.
 */
package com.melvoto.whitedwarfapp.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class PurchaseBackupListWriteType extends TypeToken<List<BackupManager.PurchaseBackup>> {
}
