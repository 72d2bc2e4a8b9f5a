/*
 * Builds a localized list of store-related FAQ entries by adding question and answer pairs to the
 * inherited links collection. buildFaqs picks the language from variant and composes HTML answers
 * from the current store's display name and URLs, read from storeManager. It wraps each pair in a
 * SpanText and appends them in a fixed order. Entries that need an interactive part get a third
 * span argument built from inherited members such as storeManager, packagePro and mailSender. The
 * product flavor compiled into BuildConfig decides whether a PRO Key entry is added, and the
 * translation entry is always appended last.
 */
package app.store

import app.market.MarketLauncher
import faq.FaqManager
import app.spans.ActionSpan
import app.spans.AppGalleryLinkSpan
import app.spans.SpanText
import app.spans.ValueSpan
import it.ettoregallina.spesaelettrica.huawei.BuildConfig

/**
 * variant 0 gives the English texts; every other value, negative ones included, falls to the
 * Italian branch, which has one entry fewer because it has no country-availability question.
 */
internal class FaqBuilder(private val variant: Int) : FaqManager() {
    /**
     * Appends to links without clearing it first, so existing contents stay ahead of these
     * entries.
     */
    override fun buildFaqs() {
        // Used only in the equality checks that add Google-only sentences; the comparison matches
        // just the GOOGLE constant.
        val googleStore = MarketLauncher.StoreType.GOOGLE

        when (variant) {
            0 -> {
                // storeManager.store is read again at each use below, so the texts reflect
                // the store that is current when buildFaqs runs.
                val storeName = storeManager.store.displayName
                // The anchor text is fixed and only the href follows the store, so the payment
                // answer shows a link labeled "full list" that points at supportUrl.
                val storeListLink =
                    "<a href=\"${storeManager.store.supportUrl}\">full list</a>"
                val availabilityUrl = storeManager.store.helpUrl

                // The extra payment sentence is appended only when the current store equals
                // GOOGLE; with the HUAWEI store the answer ends right after "...to your <display
                // name> account."
                val howToBuyAnswer = "To make the purchase, you must associate a credit card or a prepaid card to your ${storeManager.store.displayName} account.${if (storeManager.store == googleStore) " In some countries you can also pay with phone credit and PayPal." else ""}"
                val paymentMethodsAnswer = "Payment methods accepted by the $storeName: $storeListLink"
                // The answers carry HTML tags such as <br>, <a> and <u>; the AppGallery paragraph
                // with its underlined text is appended only for the GOOGLE store.
                val countryAnswer = "Unfortunately, ${storeManager.store.displayName} does not manage sales in some countries.<br>Verify if your country is not in this list:<br><a href=\"$availabilityUrl\">Paid app availability</a>${if (storeManager.store == googleStore) "<br><br>If the purchase is not available in your country, you can also find the app on the alternative <u>Huawei AppGallery</u> store (also available for non-Huawei devices)." else ""}"

                val restoreAnswer = "To restore the subscription on the new device you must be logged in to $storeName with the same account (email address) used for the purchase.<br>Finally, go to the app settings and select the \"Restore purchase\" option.<br>" +
                        "<br>It is not possible to restore a purchase made with another account or using a different Store."
                val transferAnswer = "No, you can't transfer the license.<br>The app is distributed by two different Stores: $storeName for Android and Apple App Store for iOS.<br>In this case you must purchase a new license."

                val howToBuyQuestion = "How can I make the purchase?"
                val howToBuyEntry = SpanText(
                    howToBuyQuestion, howToBuyAnswer
                )


                val paymentMethodsQuestion = "What are the accepted payment methods?"
                val paymentMethodsEntry = SpanText(
                    paymentMethodsQuestion, paymentMethodsAnswer
                )

                val countryQuestion = "The Store does not support purchases in my country"
                // This is the only entry built with AppGalleryLinkSpan, and it gets that span
                // whatever the current store is.
                val countryEntry = SpanText(
                    countryQuestion, countryAnswer, AppGalleryLinkSpan()
                )

                val restoreQuestion = "How can I restore the purchased subscription after resetting the device? How can I use the purchased subscription on a second device?"
                val restoreEntry = SpanText(
                    restoreQuestion, restoreAnswer
                )

                val transferQuestion = "I purchased the license on the $storeName, I can transfer it on an iPhone?"
                val transferEntry = SpanText(
                    transferQuestion, transferAnswer
                )

                // Entries are appended in this order, ahead of the optional PRO Key entry and the
                // translation entry. The English list therefore ends with seven entries in the
                // google flavor and six otherwise.
                links.run {
                    add(howToBuyEntry)
                    add(paymentMethodsEntry)
                    add(countryEntry)
                    add(restoreEntry)
                    add(transferEntry)
                }

                // FLAVOR is the product flavor name fixed at build time, so this entry exists only
                // in builds of the "google" flavor, whatever store storeManager reports at
                // runtime.
                if (BuildConfig.FLAVOR == "google") {
                    val pkp = packagePro

                    // The ValueSpan receives storeManager together with packagePro, which is read
                    // once into pkp before the entry is built.
                    links.add(
                        SpanText(
                            "Some time ago I bought the PRO Key but it is no longer available, how can I reinstall it?",
                            "The PRO Key has been removed from the Store, however it is still available only for users who have previously purchased it.<br>You can find the old key <u>at this link</u>.<br><br>Remember to be logged in to the ${storeManager.store.displayName} with the same account used for the purchase.",
                            ValueSpan(storeManager, pkp)
                        )
                    )
                }

                // The translation URL and the mail recipient are read from the base class at build
                // time, and the same mailSender is also handed to ActionSpan.
                val translateUrl = urlTranslate
                val appRecipient = mailSender.recipient

                val questionTranslate = "How do I translate the application into another language?"
                // Each answer that contains a <u> segment (the AppGallery note, the PRO Key link
                // and the mail recipient) is built with a third span argument; the plain entries
                // pass only a question and an answer.
                val translateEntry = SpanText(
                    questionTranslate,
                    "To translate the application go to <a href=\"$translateUrl\">translation page</a>. Updates existing languages or make a new translation: download translation file, translate it and send it to  <u>$appRecipient</u>. <br>IMPORTANT: translate only if you know the language, do not use Google Translator.",
                    ActionSpan(mailSender)
                )

                links.add(translateEntry)
            }
            else -> {
                val storeName = storeManager.store.displayName
                val storeListLink =
                    "<a href=\"${storeManager.store.supportUrl}\">lista completa</a>"


                // Same GOOGLE-only rule for the extra payment sentence as in the English purchase
                // answer.
                val howToBuyAnswer =
                    "Per effettuare l'acquisto, bisogna associare una carta di credito o una carta prepagata all'account ${storeManager.store.displayName}.${if (storeManager.store == googleStore) " In alcuni Paesi è possibile pagare con credito telefonico o PayPal." else ""}"
                val paymentMethodsAnswer =
                    "Metodi di pagamento accettati dal $storeName: $storeListLink"
                val restoreAnswer =
                    "Per ripristinare l'abbonamento sul nuovo dispositivo è necessario essere loggati al $storeName con lo stesso account (indirizzo email) usato per l'acquisto.<br>Infine recarsi sulle impostazioni dell'app e selezionare l'opzione \"Ripristina acquisto\".<br><br>Non è possibile ripristinare un acquisto effettuato con un altro account o usando uno Store differente."
                val transferAnswer = "No, non è possibile trasferire la licenza.<br>L'app è distribuita da due Stores differenti: $storeName per Android e Apple App Store per iOS.<br>In questo caso è necessario acquistare una nuova licenza."

                val howToBuyQuestion = "Come posso effettuare l'acquisto?"
                val howToBuyEntry = SpanText(
                    howToBuyQuestion, howToBuyAnswer
                )

                val paymentMethodsQuestion = "Quali sono i metodi di pagamento accettati?"
                val paymentMethodsEntry = SpanText(
                    paymentMethodsQuestion, paymentMethodsAnswer
                )

                val restoreQuestion = "Come posso ripristinare l'abbonamento acquistato dopo aver resettato il dispositivo? Come posso utilizzare l'abbonamento acquistato su un secondo dispositivo?"
                val restoreEntry = SpanText(
                    restoreQuestion, restoreAnswer
                )
                val transferQuestion = "Ho acquistato la licenza su $storeName, è possibile trasferirla su un iPhone?"
                val transferEntry = SpanText(
                    transferQuestion, transferAnswer
                )

                links.run {
                    add(howToBuyEntry)
                    add(paymentMethodsEntry)
                    add(restoreEntry)
                    add(transferEntry)
                }

                // Same build-flavor check as in the English branch, here with the Italian PRO Key
                // texts.
                if (BuildConfig.FLAVOR == "google") {
                    val pkp = packagePro

                    links.add(
                        SpanText(
                            "Tempo fa ho acquistato la PRO Key ma adesso non è più disponibile, come posso reinstallarla?",
                            "La PRO Key è stata rimossa dallo Store, tuttavia è ancora disponibile solo per gli utenti che l'hanno acquistata in precedenza.<br>E' possibile trovare la vecchia chiave <u>a questo link</u>.<br><br>Ricorda di essere loggato al ${storeManager.store.displayName} con lo stesso account usato per l'acquisto.",
                            ValueSpan(storeManager, pkp)
                        )
                    )
                }

                val translateUrl = urlTranslate
                val appRecipient = mailSender.recipient

                val questionTranslate = "Come posso tradurre l'applicazione in un'altra lingua?"
                val translateEntry = SpanText(
                    questionTranslate,
                    "Per tradurre l'applicazione visita la <a href=\"$translateUrl\">pagina di traduzione</a>. Aggiorna una lingua esistente o crea una nuova traduzione: scarica il file di traduzione, traducilo e invialo a <u>$appRecipient</u>. <br>IMPORTANTE: traduci solo se conosci la lingua, non usare Google Translator.",
                    ActionSpan(mailSender)
                )

                links.add(translateEntry)
            }
        }
    }
}
