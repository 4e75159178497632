/*
 * Holds one globally reachable implementation of the Companion callbacks. Through it, callers hand
 * off shop and login navigation, ebook info, purchase, recommendation, comments and file
 * decryption, and they get results through the callback lambdas. handler starts null, so it must
 * be assigned before anything delegates to it.
 */
package app.text

import androidx.appcompat.app.AppCompatActivity
import app.ebook.model.EbookNeededData
import com.gallelio.model.MOutReturnPage

object EbookBridge {
	
	@JvmField
	var handler:Companion? = null
	
	interface Companion {
		fun gotoItemShop(activity: AppCompatActivity)
		fun gotoLogin(activity: AppCompatActivity, nextPage: MOutReturnPage)

		fun handleEbook(activity: AppCompatActivity, ebookId: String,
						index: Int, isGotoPdf:Boolean, callback: (Int, String) -> Unit)
		
		fun getEbookInfo(activity: AppCompatActivity, ebookId: String,
						 index: Int, callback: (EbookNeededData) -> Unit)
		
		fun postBuyEbook(activity: AppCompatActivity, ebookId: String,
						 index: Int, callback: (Int, String) -> Unit)
		
		fun recommendEbook(ebookId: String, index: Int,
						   callback: (Boolean, Int) -> Unit)
		
		fun gotoEltetec(activity: AppCompatActivity)
		fun decryptionFile(fileName: String, callback: (String) -> Unit)
		
		fun gotoViewerComment(activity: AppCompatActivity, ebookId: String, index: Int)
	}
	
}
