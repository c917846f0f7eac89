/*
 * Shows a full-screen bug report dialog where the user writes a description, can pick a screenshot
 * from the gallery, and sends it through BugReportViewModel. The view model holds all the state:
 * the dialog reads screenshot, text, attach flag and send state from its flows and passes every
 * edit back through setScreenshot, toggleAttach, onTextChange and submit. The send state sets
 * which controls are enabled, whether a spinner, error or success message shows, and when
 * onSuccess fires. Small private composables draw the gallery button, the screenshot preview and
 * the version, device and OS line.
 */
package com.calvarix.waypoint.app.ui.bugreport

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddPhotoAlternate
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.calvarix.waypoint.app.BuildConfig
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.calvarix.waypoint.app.ui.theme.WayPointPalette
import kotlinx.coroutines.delay

/**
 * Accent colour used by the send button, the checkbox, the text field cursor and focused border,
 * and the error text.
 */
private val BugRed = Color(0xFFD12525)

/**
 * The dialog only reports outcomes through its two callbacks: onDismiss is called from the cancel
 * button, and onSuccess after a successful send and a short delay.
 */
@Composable
fun BugReportDialog(
    vm: BugReportViewModel,
    onDismiss: () -> Unit,
    onSuccess: () -> Unit,
) {
    // 表示中はバグ報告 FAB を抑止
    SuppressBugFabWhileVisible()
    val pal = LocalWayPointPalette.current
    val context = LocalContext.current
    // Each collectAsState read recomposes the dialog when that view model flow emits, so the
    // derived flags below always match the latest state.
    val screenshot by vm.screenshot.collectAsState()
    val text by vm.text.collectAsState()
    val attach by vm.attachScreenshot.collectAsState()
    val sendState by vm.sendState.collectAsState()

    // ギャラリーから画像を選んで vm に渡す
    val galleryLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                // runCatching turns a failure to open or decode the picked image into null, so a
                // bad file leaves the current screenshot unchanged instead of crashing.
                val bmp = runCatching {
                    // openInputStream can return null, and BitmapFactory.decodeStream returns null
                    // for data it cannot decode; both cases end up as bmp == null.
                    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                }.getOrNull()
                // A cancelled pick gives a null uri and a failed decode gives a null bitmap; in
                // both cases the view model is not touched.
                if (bmp != null) {
                    vm.setScreenshot(bmp)
                    vm.toggleAttach(true)  // 選択した時点で attach は ON
                }
            }
        }
    // ImageOnly limits the system picker to images, so the callback only gets image URIs to
    // decode.
    val pickFromGallery: () -> Unit = {
        galleryLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
        )
    }

    // 送信状態から表示用のフラグを導出
    val isSending = sendState is BugReportSendState.Sending
    // Success and Error are checked separately; any other send state, such as an idle one, leaves
    // both flags false and errorMsg null.
    val isSuccess = sendState is BugReportSendState.Success
    // The safe cast gives null for every state except Error, and the error text below only appears
    // when it is non-null.
    val errorMsg = (sendState as? BugReportSendState.Error)?.message

    // 成功したら一瞬「送信しました」を見せてから onSuccess を呼ぶ
    if (isSuccess) {
        // Keyed on Unit, the effect starts once when isSuccess turns true and is cancelled if the
        // state leaves Success before the delay ends; a later return to Success starts it again.
        LaunchedEffect(Unit) {
            // The 900 ms pause keeps the success message visible before onSuccess usually closes
            // the dialog.
            delay(900)
            onSuccess()
        }
    }

    // usePlatformDefaultWidth = false lets the Box below fill the whole screen instead of the
    // platform's narrower dialog width.
    Dialog(
        onDismissRequest = { /* 外部操作では閉じない。閉じるのはキャンセルボタンから */ },
        properties = DialogProperties(
            dismissOnBackPress = !isSending,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // ノッチ / システムバー / IME に被らないよう padding を付与
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(pal.bg)
                .statusBarsPadding()
                .navigationBarsPadding()
                .imePadding(),
        ) {
            // ─── 上部バー（タイトル ＋ キャンセル / 送信） ───
            Column(modifier = Modifier.fillMaxSize()) {
                // Sending needs non-blank text and no send in progress or finished: for example,
                // text "   " is blank, so the button stays faded and has no click handler.
                val canSend = text.isNotBlank() && !isSending && !isSuccess
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // weight(1f) lets the title take the remaining width, which pushes the cancel
                    // and send buttons to the end of the row.
                    Text(
                        stringResource(R.string.bug_report_title),
                        color = pal.text,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 8.dp),
                    )
                    // ── キャンセルボタン（送信中は disabled / 色を muted に）──
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .border(1.dp, pal.line, RoundedCornerShape(10.dp))
                            .then(if (isSending) Modifier else Modifier.clickable { onDismiss() })
                            .padding(horizontal = 14.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The muted colour shows the cancel button is disabled while sending,
                        // matching the removed clickable above.
                        Text(
                            stringResource(R.string.bug_report_cancel),
                            color = if (isSending) pal.muted else pal.text,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    // ── 送信ボタン（sending は progress、disabled は 40% alpha）──
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(if (canSend) BugRed else BugRed.copy(alpha = 0.4f))
                            .then(if (canSend) Modifier.clickable { vm.submit() } else Modifier)
                            .padding(horizontal = 16.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // While sending, the spinner replaces the label; the button is also not
                        // clickable then, because canSend is false.
                        if (isSending) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = Color.White,
                                strokeWidth = 2.dp,
                            )
                        } else {
                            Text(
                                stringResource(R.string.bug_report_send),
                                color = Color.White,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                }

                // ─── 本文つづき ───
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 18.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // A delegated State property cannot be smart-cast, so the null check here is
                    // followed by a non-null assertion on the same read.
                    if (screenshot != null) {
                        ScreenshotPreview(screenshot!!)
                        // 画像が既にあるときは Checkbox + 「ギャラリーから選ぶ」ボタン行
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Unchecking keeps the screenshot in the view model and only changes
                            // the attach flag, so the preview stays visible.
                            Checkbox(
                                checked = attach,
                                onCheckedChange = { vm.toggleAttach(it) },
                                colors = CheckboxDefaults.colors(checkedColor = BugRed),
                            )
                            Text(
                                stringResource(R.string.bug_report_attach),
                                color = pal.text,
                                fontSize = 13.sp,
                                modifier = Modifier.weight(1f),
                            )
                            GalleryPickButton(
                                labelRes = R.string.bug_report_from_gallery,
                                onClick = pickFromGallery,
                            )
                        }
                    } else {
                        // 画像なしのときは目立つ「ギャラリーから画像を選ぶ」ボタンを提示
                        GalleryPickButton(
                            labelRes = R.string.bug_report_add_from_gallery,
                            onClick = pickFromGallery,
                        )
                    }

                    // Every keystroke goes to onTextChange, and the field shows whatever text the
                    // view model emits back; it is disabled while a send is in progress.
                    OutlinedTextField(
                        value = text,
                        onValueChange = vm::onTextChange,
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 160.dp),
                        textStyle = TextStyle(fontSize = 14.sp),
                        placeholder = { Text(stringResource(R.string.bug_report_hint)) },
                        minLines = 5,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = pal.text,
                            unfocusedTextColor = pal.text,
                            cursorColor = BugRed,
                            focusedBorderColor = BugRed,
                            unfocusedBorderColor = pal.line,
                        ),
                        enabled = !isSending,
                    )
                    // The counter only shows the current length against 1000; this composable does
                    // not cut off longer input.
                    Text(
                        "${text.length} / 1000",
                        color = pal.muted,
                        fontSize = 11.sp,
                        modifier = Modifier.fillMaxWidth(),
                    )

                    // 環境情報行（バージョン · 端末 · OS）
                    Text(
                        metadataLine(),
                        color = pal.muted,
                        fontSize = 11.sp,
                    )

                    // エラー / 成功 表示
                    if (errorMsg != null) {
                        // The error message comes straight from the Error state, so its wording is
                        // set wherever that state is created.
                        Text(
                            errorMsg,
                            color = BugRed,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    // Shown during the 900 ms before onSuccess is called.
                    if (isSuccess) {
                        Text(
                            stringResource(R.string.bug_report_success),
                            color = pal.text,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    // 末尾の余白
                    Spacer(Modifier.height(12.dp))
                }
            }
        }
    }
}

/**
 * Used in two places with different labels: as the main call to action when there is no
 * screenshot, and next to the attach checkbox when there is one.
 */
@Composable
private fun GalleryPickButton(labelRes: Int, onClick: () -> Unit) {
    val pal = LocalWayPointPalette.current
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .border(1.dp, pal.line, RoundedCornerShape(10.dp))
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // contentDescription is null because the text beside it already gives the button's
        // meaning.
        Icon(
            imageVector = Icons.Outlined.AddPhotoAlternate,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = pal.text,
        )
        Text(
            stringResource(labelRes),
            color = pal.text,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** ダイアログ内に表示する環境情報行（バージョン · 端末 · OS）を組み立てる。 */
@Composable
private fun metadataLine(): String {
    val version = BuildConfig.VERSION_NAME
    // trim removes the space left over when the manufacturer or model string is empty.
    val device = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
    // Falls back to the numeric SDK level when the release string is null, so the line always has
    // an OS value.
    val os = Build.VERSION.RELEASE ?: Build.VERSION.SDK_INT.toString()
    // Joined with middle dots, e.g. "T.190 · Google Pixel 8 · Android 14".
    return "$version · $device · Android $os"
}

/**
 * Shows the current screenshot whether or not it will be attached; attachment is controlled only
 * by the checkbox.
 */
@Composable
private fun ScreenshotPreview(bitmap: Bitmap) {
    val pal = LocalWayPointPalette.current
    // 縦長のスクリーンショットで本文入力欄が潰れないよう高さ 220dp に収める
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(pal.lineSoft)
            .border(1.dp, pal.line, RoundedCornerShape(10.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // ContentScale.Fit scales the whole bitmap into the 220dp box without cropping, and the
        // lineSoft background fills any empty space beside or above it.
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp),
        )
    }
}
